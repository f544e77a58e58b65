package app.dispatch;

import com.voximplant.webrtc.PeerConnection;

/** Decides when a reconnecting call (state 4) is connected again. */
public class ReconnectEvaluator {
    public final CallSession call;
    public PeerConnection.IceConnectionState iceState;

    public ReconnectEvaluator(CallSession call) {
        this.call = call;
    }

    /** ICE connected or completed ends the reconnection: the call is connected (state 3) again. */
    public void evaluate() {
        if (call.state == 4 && (iceState == PeerConnection.IceConnectionState.CONNECTED
                || iceState == PeerConnection.IceConnectionState.COMPLETED)) {
            call.state = 3;
        }
    }
}
