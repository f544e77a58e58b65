package messenger;

import actions.MessengerAction;

/** What every messenger result carries: the action, the user who initiated it and the event type code. */
public class MessengerEvent {
    public final MessengerAction action;
    public final long initiator;
    public final int type;

    public MessengerEvent(MessengerAction action, long initiator, int type) {
        this.action = action;
        this.initiator = initiator;
        this.type = type;
    }
}
