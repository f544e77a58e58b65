package signaling;

/** Told when the signaling manager's gateway connection closes, and when a reconnect of it starts and is done. */
public interface ConnectionObserver {
    void onConnectionClosed(String reason);

    void onReconnecting();

    void onReconnected();
}
