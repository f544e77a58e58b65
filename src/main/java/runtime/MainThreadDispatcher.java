package runtime;

import android.os.Handler;
import android.os.Looper;

/** Runs posted work on the main thread. */
public class MainThreadDispatcher {
    public Handler handler = new Handler(Looper.getMainLooper());
}
