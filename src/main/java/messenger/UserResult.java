package messenger;

import actions.MessengerAction;

public class UserResult extends MessengerEvent {
    public UserResult(MessengerAction action, long initiator, int type) {
        super(action, initiator, type);
    }
}
