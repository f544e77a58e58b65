package executor;

import android.os.Handler;
import android.os.Looper;

/** Main-thread posting; callers create mainHandler lazily under lock. */
public class MainThreadExecutor {
    public final Object lock = new Object();
    public volatile Handler mainHandler;

    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }
}
