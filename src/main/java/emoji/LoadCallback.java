/*
 * Passes a font load's outcome to a MessengerCallback, then stops that load's thread pool.
 */
package emoji;

import android.graphics.Typeface;
import messaging.MessengerCallback;
import java.util.concurrent.ThreadPoolExecutor;

/** Ends an emoji font load: reports the outcome, then shuts the load's executor down. */
public class LoadCallback {
    private final MessengerCallback callback;
    private final ThreadPoolExecutor executor;

    public LoadCallback(MessengerCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    public void onLoaded(Typeface font) {
        // The finally block shuts the executor down even when the messenger callback throws, so
        // its threads do not outlive the load.
        try {
            callback.onSuccess(font);
        } finally {
            executor.shutdown();
        }
    }

    public void onFailed(Throwable failure) {
        try {
            callback.onFailure(failure);
        } finally {
            executor.shutdown();
        }
    }
}
