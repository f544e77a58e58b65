package app.platform.bridge;

import app.call.CallTask;
import app.dispatch.IceStateCheck;
import app.dispatch.OutgoingCall;
import app.dispatch.SignalingUpdate;
import com.voximplant.sdk.internal.q_2;
import com.voximplant.webrtc.SdpObserver;
import java.util.concurrent.TimeUnit;
import player.VideoEvent;
import player.VideoTarget;

/**
 * Callback of a peer's remote-description step: kind 5 for a SignalingUpdate (payload: the
 * message that carried it), kind 6 for an outgoing call's answer (payload: the call).
 */
public class BridgeTask implements SdpObserver {
    // How long ICE may take to connect once the answer is accepted
    private static final long ICE_TIMEOUT_MS = 20000L;

    public final int kind;
    public final Object target;
    public final Object payload;

    public BridgeTask(int kind, Object target, Object payload, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    public static void deliver(VideoTarget target, VideoEvent event) {
        target.onVideoEvent(event);
    }

    @Override
    public void onSetSuccess() {
        if (kind == 6) {
            // The ICE timer starts: CallTask 17 fails the call if ICE is not connected by then.
            OutgoingCall call = (OutgoingCall) target;
            call.iceTimeout = call.executor.schedule(
                    new CallTask(17, new IceStateCheck(call.peer), payload), ICE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } else {
            q_2.a(((SignalingUpdate) target).owner.logTag() + "remote description set");
        }
    }

    @Override
    public void onSetFailure(String error) {
        if (kind == 6) {
            OutgoingCall call = (OutgoingCall) target;
            q_2.b(call.logTag() + "accepting the answer failed: " + error);
            call.fail();
        } else {
            q_2.b(((SignalingUpdate) target).owner.logTag() + "setting the remote description failed: " + error);
        }
    }
}
