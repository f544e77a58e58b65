package signaling;

/** Told when a gateway connector has no socket left. */
public interface ConnectionListener {
    void onClosed(String reason);
}
