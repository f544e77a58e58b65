// Stands in for the WebRTC library's PeerConnection class: keeps the local and remote descriptions, transceivers and candidates in memory, and its configuration types.
package com.voximplant.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PeerConnection {
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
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

    /** Keeps sdp as the remote description and answers the observer at once. */
    public void setRemoteDescription(SessionDescription sdp, SdpObserver observer) {
        remoteDescription = sdp;
        observer.onSetSuccess();
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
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

    /** Makes a description of the given type at once; the stand-in negotiates no media, so it is an empty session. */
    public SessionDescription createDescription(SessionDescription.Type type) {
        return new SessionDescription(type, "v=0\r\no=- " + System.identityHashCode(this) + " 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
    }

    public static class IceServer {
    }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public enum TcpCandidatePolicy {
        ENABLED, DISABLED
    }

    public enum BundlePolicy {
        BALANCED, MAXBUNDLE, MAXCOMPAT
    }

    public enum RtcpMuxPolicy {
        NEGOTIATE, REQUIRE
    }

    public enum ContinualGatheringPolicy {
        GATHER_ONCE, GATHER_CONTINUALLY
    }

    public enum KeyType {
        RSA, ECDSA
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
