package app.dispatch;

/** Where a gateway connection's check peers come from; the stand-in peer connection needs nothing from it. */
public class PeerFactory {
}
