/*
 * A messenger event carrying one user's details, set once at construction.
 */
package messenger;

import actions.MessengerAction;

public class UserResult extends MessengerEvent {
    public final UserInfo user;

    public UserResult(MessengerAction action, long initiator, int type, UserInfo user) {
        super(action, initiator, type);
        this.user = user;
    }
}
