package messenger;

import actions.MessengerAction;

public class PublicConversationsResult extends MessengerEvent {
    public PublicConversationsResult(MessengerAction action, long initiator, int type) {
        super(action, initiator, type);
    }
}
