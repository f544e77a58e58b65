package app.platform.bridge;

/** Carries a peer connection (an app.dispatch.PeerConnectionState) to its remote-description step. */
public class PeerState {
    public Object peer;

    public PeerState(Object peer) {
        this.peer = peer;
    }
}
