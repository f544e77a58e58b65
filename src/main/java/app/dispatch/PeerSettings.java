package app.dispatch;

/** Switches of a peer connection. */
public class PeerSettings {
    public boolean receiveVideo;
    public boolean renegotiationPaused;
    // Keep the sending transceiver's mid when a reset is requested
    public boolean keepMid;
}
