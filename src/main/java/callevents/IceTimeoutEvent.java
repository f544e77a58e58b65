package callevents;

import app.dispatch.CallSession;

/** ICE did not connect in time. */
public class IceTimeoutEvent {
    public final CallSession call;

    public IceTimeoutEvent(CallSession call) {
        this.call = call;
    }
}
