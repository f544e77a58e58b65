package dispatch;

import callbacks.CallbackError;

/** An error about the state of a call. */
public class CallError extends CallbackError {
    public CallError(int code, String message) {
        super(code, message);
    }
}
