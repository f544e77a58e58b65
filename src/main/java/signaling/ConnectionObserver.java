package signaling;

/** Told when the signaling manager's gateway connection closes. */
public interface ConnectionObserver {
    void onConnectionClosed(String reason);
}
