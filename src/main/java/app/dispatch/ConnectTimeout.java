package app.dispatch;

/** The ICE timer of a call's first connection (CallTask 19). */
public class ConnectTimeout {
    public final CallSession call;

    public ConnectTimeout(CallSession call) {
        this.call = call;
    }
}
