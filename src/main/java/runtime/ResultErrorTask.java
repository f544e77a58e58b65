package runtime;

import callbacks.CallbackError;
import platform.ChannelResult;

/** Answers a channel result with an error. Only kind 2 is built: error(code, message, null). */
public class ResultErrorTask implements Runnable {
    private final ChannelResult result;
    private final CallbackError error;

    public ResultErrorTask(ChannelResult result, CallbackError error, int kind) {
        this.result = result;
        this.error = error;
    }

    @Override
    public void run() {
        result.error(String.valueOf(error.code), error.message, null);
    }
}
