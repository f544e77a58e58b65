package messenger;

import actions.MessengerAction;
import java.util.List;

/** User ids: the subscription list, or the users subscribed to or unsubscribed from. */
public class UserListResult extends MessengerEvent {
    public final List<Long> users;

    public UserListResult(MessengerAction action, long initiator, int type, List<Long> users) {
        super(action, initiator, type);
        this.users = users;
    }
}
