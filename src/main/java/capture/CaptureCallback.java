package capture;

import android.os.Handler;
import android.os.Looper;
import app.platform.bridge.SdpCallbackState;
import dispatch.DispatchTask;

/** Reports a capture's states and errors to the channel result in session. */
public class CaptureCallback {
    public final SdpCallbackState session;

    public CaptureCallback(SdpCallbackState session) {
        this.session = session;
    }

    /** Posts the error reply (DispatchTask 18) on the main thread. */
    public void onError(Exception error) {
        new Handler(Looper.getMainLooper()).post(new DispatchTask(18, session, error));
    }
}
