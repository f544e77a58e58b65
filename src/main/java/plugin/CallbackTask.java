package plugin;

import app.dispatch.CallSession;
import com.voximplant.sdk.internal.q_2;
import com.voximplant.webrtc.SdpObserver;

/** Kind 8: the negotiate callback of an incoming call (CallTask 18); the call keeps its new local SDP. */
public class CallbackTask implements SdpObserver {
    public final int kind;
    public final Object target;

    public CallbackTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSetSuccess() {
        CallSession call = (CallSession) target;
        call.setLocalSdp(call.peerConnection.getLocalDescription().description);
    }

    @Override
    public void onSetFailure(String error) {
        q_2.b(((CallSession) target).logTag() + "negotiation failed: " + error);
    }
}
