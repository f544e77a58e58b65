/*
 * A messenger event carrying the online flag of a status change.
 */
package messenger;

import actions.MessengerAction;

public class SetStatusResult extends MessengerEvent {
    public boolean online;

    public SetStatusResult(MessengerAction action, long initiator, int type) {
        super(action, initiator, type);
    }
}
