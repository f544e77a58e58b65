package parsing;

import actions.MessengerAction;
import java.util.Locale;

public final class MessengerActionParser {
    private MessengerActionParser() {
    }

    /** The action of a request name as events echo it in on_incoming_event ("getConversation" -> GET_CONVERSATION); null if none. */
    public static MessengerAction parse(String name) {
        if (name == null) {
            return null;
        }
        String key = name.toUpperCase(Locale.ROOT);
        for (MessengerAction action : MessengerAction.values()) {
            if (action.name().replace("_", "").equals(key)) {
                return action;
            }
        }
        // The one request whose name is singular (app.dispatch.DispatchTask task 4).
        return "manageNotification".equals(name) ? MessengerAction.MANAGE_NOTIFICATIONS : null;
    }
}
