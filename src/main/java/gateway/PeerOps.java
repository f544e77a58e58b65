package gateway;

import com.voximplant.webrtc.PeerConnection;
import com.voximplant.webrtc.SdpObserver;
import com.voximplant.webrtc.SessionDescription;

/** The connectivity check's peer: descriptions go on its peer connection. */
public class PeerOps {
    public final PeerConnection peerConnection = new PeerConnection();

    public void setLocalSdp(SessionDescription description, SdpObserver observer) {
        peerConnection.setLocalDescription(description, observer);
    }
}
