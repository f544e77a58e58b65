package playback;

/** Told when startup work is done. */
public interface StartupCallback {
    void onReady();
}
