package app.platform.bridge;

import app.dispatch.DispatchTask;
import com.voximplant.sdk.internal.q_2;
import com.voximplant.webrtc.SdpObserver;
import com.voximplant.webrtc.SessionDescription;

/**
 * Kind 5 (the only one built): the observer of setting the connectivity check's local description.
 * Success runs DispatchTask 19, which confirms the peer connection to the gateway.
 */
public class SdpCallbackState implements SdpObserver {
    // A SecureStorageHolder whose secondary is the SdpHolder of the check
    public final Object holder;
    private final String peerConnectionId;
    private final SessionDescription description;

    public SdpCallbackState(SecureStorageHolder holder, String peerConnectionId, SessionDescription description, int kind) {
        this.holder = holder;
        this.peerConnectionId = peerConnectionId;
        this.description = description;
    }

    @Override
    public void onSetSuccess() {
        new DispatchTask(this, peerConnectionId, description).run();
    }

    @Override
    public void onSetFailure(String error) {
        q_2.b("local sdp set is failed, " + error);
    }
}
