package app.platform.bridge;

import app.dispatch.DispatchTask;
import app.dispatch.SdpCreateObserver;
import callbacks.CallbackError;
import callbacks.CompletionCallback;
import com.voximplant.webrtc.SessionDescription;

/** Holds a delegate and a secondary object; completion results go on to the delegate. Also hears the connectivity check's answer being made. */
public class SecureStorageHolder implements CompletionCallback, SdpCreateObserver {
    public Object delegate;
    public Object secondary;

    public SecureStorageHolder(Object delegate, Object secondary) {
        this.delegate = delegate;
        this.secondary = secondary;
    }

    @Override
    public void onSuccess() {
        ((CompletionCallback) delegate).onSuccess();
    }

    @Override
    public void onError(CallbackError error) {
        ((CompletionCallback) delegate).onError(error);
    }

    /** The check's answer is made: app.dispatch.DispatchTask 18 sets it (secondary is the check's SdpHolder). */
    @Override
    public void onCreateSuccess(SessionDescription description) {
        new DispatchTask(this, description, ((SdpHolder) secondary).offerId, 18).run();
    }

    @Override
    public void onCreateFailure(String error) {
        new dispatch.DispatchTask(10, this, error).run();
    }
}
