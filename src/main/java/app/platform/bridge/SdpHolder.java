package app.platform.bridge;

import app.dispatch.MediaConstraints;
import com.voximplant.sdk.internal.q_2;
import com.voximplant.webrtc.SdpObserver;
import gateway.GatewayConnection;
import gateway.GatewayStateHolder;

/** Carries the connectivity check's state (a gateway.GatewayStateHolder) or a wake lock (dispatch.DispatchTask 26, 27) in secondary. */
public class SdpHolder implements SdpObserver {
    public Object secondary;
    // A channel.MethodResult for byte replies (dispatch.DispatchTask 16) or a callbacks.QualityListener (tag 0)
    public Object callback;
    // Kind 9: the id of the server's check offer, confirmed with the answer (app.dispatch.DispatchTask 18, 19)
    public String offerId;

    public SdpHolder(Object secondary) {
        this.secondary = secondary;
    }

    /** Kind 9 (the only kind built this way): observes setting the check's remote offer; flag only tells this constructor apart. */
    public SdpHolder(int kind, GatewayStateHolder check, String offerId, boolean flag) {
        this.secondary = check;
        this.offerId = offerId;
    }

    /** The offer is set: the check's peer answers it, heard by a SecureStorageHolder that carries this holder. */
    @Override
    public void onSetSuccess() {
        ((GatewayStateHolder) secondary).peerOps.createAnswer(new MediaConstraints(), new SecureStorageHolder(null, this));
    }

    // A failed remote offer ends the check like tags 10 and 11.
    @Override
    public void onSetFailure(String error) {
        GatewayConnection connection = ((GatewayStateHolder) secondary).connection;
        q_2.b(connection.logPrefix() + "remote sdp set is failed, " + error);
        GatewayConnection.fail(connection, "Connectivity check failed");
    }
}
