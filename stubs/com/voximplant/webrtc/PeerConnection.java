// Stands in for the WebRTC library's PeerConnection class: keeps the local description in memory.
package com.voximplant.webrtc;

public class PeerConnection {
    private SessionDescription localDescription;

    /** Keeps sdp as the local description and answers the observer at once. */
    public void setLocalDescription(SessionDescription sdp, SdpObserver observer) {
        localDescription = sdp;
        observer.onSetSuccess();
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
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
