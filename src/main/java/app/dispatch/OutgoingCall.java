package app.dispatch;

import com.voximplant.webrtc.SessionDescription;
import gateway.GatewayConnection;
import java.util.concurrent.ScheduledExecutorService;

/** A call this side places: to a user or number, or into a conference. */
public class OutgoingCall extends CallSession {
    public final String destination;
    public final boolean isConference;
    public final VideoFlags videoFlags = new VideoFlags();
    public final CallSettings settings = new CallSettings();
    // The answer's SDP, accepted by CallTask 16
    public SessionDescription remoteSdp;
    public boolean localDescriptionSet;

    public OutgoingCall(CallManager manager, String callId, GatewayConnection signaling,
                        ScheduledExecutorService executor, EventSink eventSink, String destination, boolean isConference) {
        super(manager, callId, signaling, executor, eventSink);
        this.destination = destination;
        this.isConference = isConference;
    }

    /** The call cannot start: it is released locally. */
    public void fail() {
        manager.release(callId);
    }
}
