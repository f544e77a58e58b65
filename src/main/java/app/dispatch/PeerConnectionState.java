package app.dispatch;

import app.platform.bridge.PeerState;
import com.voximplant.webrtc.IceCandidate;
import com.voximplant.webrtc.MediaStreamTrack;
import com.voximplant.webrtc.PeerConnection;
import com.voximplant.webrtc.SdpObserver;
import com.voximplant.webrtc.SessionDescription;
import gateway.GatewayConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import sdpcallbacks.SdpCallback;

/** A peer connection and what it has seen; CallTask 21-27 are its observer callbacks. */
public class PeerConnectionState {
    // Null for a peer outside a call, such as "__default"
    public final CallSession call;
    public final String peerId;
    public final GatewayConnection signaling;
    public final PeerConnection peerConnection = new PeerConnection();
    public final EglHolder eglHolder = new EglHolder();
    public final PeerSettings settings = new PeerSettings();
    public LocalVideo localVideo;
    public PeerConnection.SignalingState signalingState;
    public SessionDescription localDescription;
    public SessionDescription remoteDescription;
    // The callback of the remote-description step in progress
    public SdpObserver callback;
    // Remote video parked while receiving video is off, by track id
    public final Map<String, RemoteVideoStream> pendingVideoStreams = new ConcurrentHashMap<>();
    public final Set<String> videoTrackIds = ConcurrentHashMap.newKeySet();
    public final Set<String> audioTrackIds = ConcurrentHashMap.newKeySet();
    // The remote-description step (DispatchTask 0) reads and clears these
    public String sdpSemantics;
    public final HashMap<String, MediaStreamTrack> pendingTracks = new HashMap<>();
    public boolean resetSendingMid;
    public String sendingMid;
    public boolean keepPendingTracks;
    // Non-null while a transceiver stop waits for the next remote description
    public Object pendingStop;
    public boolean checkDeadTransceivers;
    public Boolean stopLastTransceiver = Boolean.FALSE;
    // Remote candidates that arrived before the remote description
    public final CopyOnWriteArrayList<IceCandidate> pendingCandidates = new CopyOnWriteArrayList<>();

    public PeerConnectionState(CallSession call, String peerId, GatewayConnection signaling) {
        this.call = call;
        this.peerId = peerId;
        this.signaling = signaling;
    }

    public String logPrefix() {
        return "PeerConnection [" + peerId + "]: ";
    }

    /** Server Plan B keeps one fixed m-line per media kind, so the sending mid stays valid: keep it. */
    public void applyPlanB() {
        settings.keepMid = true;
    }

    /**
     * Sets the remote description on the peer connection; once it is set, DispatchTask 0 finishes the step, tells
     * the callback and applies the queued candidates. A failure goes to the callback.
     */
    public void processRemote(SessionDescription description, SdpObserver callback) {
        this.callback = callback;
        if (description == null) {
            callback.onSetFailure("no remote description");
            return;
        }
        PeerConnectionState peer = this;
        peerConnection.setRemoteDescription(description, new SdpObserver() {
            @Override
            public void onSetSuccess() {
                remoteDescription = description;
                new DispatchTask(new PeerState(peer), description, (SdpSetObserver) callback::onSetSuccess, 0).run();
            }

            @Override
            public void onSetFailure(String error) {
                callback.onSetFailure(error);
            }
        });
    }

    // An answer is applied like any other remote description.
    public void acceptRemote(SessionDescription answer, SdpObserver callback) {
        processRemote(answer, callback);
    }

    /** Drops the callback of the step in progress. */
    public void stopPending() {
        callback = null;
    }

    public void clearRemote() {
        remoteDescription = null;
    }

    /**
     * Creates a new offer through the peer connection, sets it as the local description and answers the
     * callback. An ICE restart stays marked on the call until ICE connects.
     */
    public void negotiate(SdpObserver callback, Object constraints, boolean iceRestart) {
        if (iceRestart && call != null) {
            call.updateIceRestart(true);
        }
        peerConnection.setLocalDescription(peerConnection.createDescription(SessionDescription.Type.OFFER), callback);
    }

    /** Takes the missing descriptions back from the peer connection. */
    public void restoreDescriptions() {
        if (localDescription == null) {
            localDescription = peerConnection.getLocalDescription();
        }
        if (remoteDescription == null) {
            remoteDescription = peerConnection.getRemoteDescription();
        }
    }

    /** Negotiates again; when the local video asked for it, its request is cleared. */
    public void renegotiate(boolean forLocalVideo) {
        if (forLocalVideo && localVideo != null) {
            localVideo.needsRenegotiation = false;
        }
        negotiate(new SdpCallback(5, this), null, false);
    }
}
