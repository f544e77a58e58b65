package callbacks;

/** Told once whether an operation completed or failed. */
public interface CompletionCallback {
    void onSuccess();

    void onError(CallbackError error);
}
