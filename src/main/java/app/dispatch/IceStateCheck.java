package app.dispatch;

/** The ICE timer of an outgoing call (CallTask 17); the call is the payload of the peer's pending callback. */
public class IceStateCheck {
    public final PeerConnectionState parent;

    public IceStateCheck(PeerConnectionState parent) {
        this.parent = parent;
    }
}
