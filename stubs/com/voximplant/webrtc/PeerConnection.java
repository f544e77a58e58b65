// Stands in for the WebRTC library's PeerConnection class: keeps the local description, transceivers and candidates in memory.
package com.voximplant.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PeerConnection {
    private SessionDescription localDescription;
    // The live list: this stand-in negotiates nothing, so callers add transceivers to it
    private final List<RtpTransceiver> transceivers = new CopyOnWriteArrayList<>();
    public final List<IceCandidate> candidates = new CopyOnWriteArrayList<>();

    /** Keeps sdp as the local description and answers the observer at once. */
    public void setLocalDescription(SessionDescription sdp, SdpObserver observer) {
        localDescription = sdp;
        observer.onSetSuccess();
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public List<RtpTransceiver> getTransceivers() {
        return transceivers;
    }

    /** Keeps a candidate that has SDP text; one without cannot be parsed and is refused. */
    public boolean addIceCandidate(IceCandidate candidate) {
        if (candidate.sdp == null || candidate.sdp.isEmpty()) {
            return false;
        }
        return candidates.add(candidate);
    }

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }
}
