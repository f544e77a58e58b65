/*
 * Carries only the call whose media connected, for listeners to read from call.
 */
package callevents;

import app.dispatch.CallSession;

/** The call's media connected. */
public class CallConnectedEvent {
    public final CallSession call;

    public CallConnectedEvent(CallSession call) {
        this.call = call;
    }
}
