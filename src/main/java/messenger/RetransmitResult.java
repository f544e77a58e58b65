package messenger;

import actions.MessengerAction;

public class RetransmitResult extends MessengerEvent {
    public RetransmitResult(MessengerAction action, long initiator, int type) {
        super(action, initiator, type);
    }
}
