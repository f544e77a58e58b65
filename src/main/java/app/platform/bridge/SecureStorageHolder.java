package app.platform.bridge;

import callbacks.CallbackError;
import callbacks.CompletionCallback;

/** Holds a delegate and a secondary object; completion results go on to the delegate. */
public class SecureStorageHolder implements CompletionCallback {
    public Object delegate;
    public Object secondary;

    public SecureStorageHolder(Object delegate, Object secondary) {
        this.delegate = delegate;
        this.secondary = secondary;
    }

    // Plainest reading of the name: the holder forwards completion to its delegate.
    @Override
    public void onSuccess() {
        ((CompletionCallback) delegate).onSuccess();
    }

    @Override
    public void onError(CallbackError error) {
        ((CompletionCallback) delegate).onError(error);
    }
}
