/*
 * A failed messenger request: the action that failed, a numeric error code and its message text.
 */
package messenger;

import actions.MessengerAction;

public class MessengerError {
    public final MessengerAction action;
    public final int code;
    public final String message;

    public MessengerError(MessengerAction action, int code, String message) {
        this.action = action;
        this.code = code;
        this.message = message;
    }
}
