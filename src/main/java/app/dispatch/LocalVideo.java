package app.dispatch;

/** The local video of a peer connection; set when a change needs a new negotiation. */
public class LocalVideo {
    public boolean needsRenegotiation;
}
