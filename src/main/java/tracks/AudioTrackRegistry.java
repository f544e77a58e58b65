package tracks;

import java.util.concurrent.ExecutorService;

/** The shared executor that releases audio tracks and the count of releases pending on it; guarded by lock. */
public final class AudioTrackRegistry {
    public static final Object lock = new Object();
    public static int count;
    public static ExecutorService executor;

    private AudioTrackRegistry() {
    }
}
