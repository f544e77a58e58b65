package app.dispatch;

/** Switches of a peer connection. */
public class PeerSettings {
    public boolean receiveVideo;
    public boolean renegotiationPaused;
}
