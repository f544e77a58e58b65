package gateway;

import app.dispatch.MediaConstraints;
import app.dispatch.PeerFactory;
import app.dispatch.SdpCreateObserver;
import com.voximplant.webrtc.PeerConnection;
import com.voximplant.webrtc.SdpObserver;
import com.voximplant.webrtc.SessionDescription;

/** The connectivity check's peer: descriptions go on its peer connection. */
public class PeerOps {
    public final PeerConnection peerConnection = new PeerConnection();
    // Null for a peer made without one (the holder's default)
    public final PeerConnection.RTCConfiguration configuration;
    public SessionDescription remoteDescription;
    // Between start() and close()
    public boolean live;

    public PeerOps() {
        this(null, null);
    }

    /** The stand-in peer connection needs nothing from the factory. */
    public PeerOps(PeerFactory factory, PeerConnection.RTCConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setLocalSdp(SessionDescription description, SdpObserver observer) {
        peerConnection.setLocalDescription(description, observer);
    }

    /** Keeps the remote description and answers the observer at once. */
    public void setRemoteDescription(SessionDescription description, SdpObserver observer) {
        remoteDescription = description;
        observer.onSetSuccess();
    }

    /** A null observer: the description is made and heard by no one. */
    public void createOffer(MediaConstraints constraints, SdpCreateObserver observer) {
        created(peerConnection.createDescription(SessionDescription.Type.OFFER), observer);
    }

    public void createAnswer(MediaConstraints constraints, SdpCreateObserver observer) {
        created(peerConnection.createDescription(SessionDescription.Type.ANSWER), observer);
    }

    private static void created(SessionDescription description, SdpCreateObserver observer) {
        if (observer != null) {
            observer.onCreateSuccess(description);
        }
    }

    // The stand-in peer connection has nothing to gather, so starting only marks the peer live.
    public void start() {
        live = true;
    }

    public void close() {
        live = false;
    }
}
