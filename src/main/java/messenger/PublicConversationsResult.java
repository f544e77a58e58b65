/*
 * A messenger event whose conversation list stays null until assigned; the constructor sets only
 * the event fields.
 */
package messenger;

import actions.MessengerAction;
import java.util.List;

public class PublicConversationsResult extends MessengerEvent {
    /** The public conversations' uuids. */
    public List<String> conversations;

    public PublicConversationsResult(MessengerAction action, long initiator, int type) {
        super(action, initiator, type);
    }
}
