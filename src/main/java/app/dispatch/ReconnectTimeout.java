package app.dispatch;

/** The ICE timer of a call's reconnection (CallTask 20). */
public class ReconnectTimeout {
    public final CallSession call;

    public ReconnectTimeout(CallSession call) {
        this.call = call;
    }
}
