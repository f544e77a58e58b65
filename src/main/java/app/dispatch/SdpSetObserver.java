package app.dispatch;

/** Told when a remote description has been set (DispatchTask 0). */
public interface SdpSetObserver {
    void onSetSuccess();
}
