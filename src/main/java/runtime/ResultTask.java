package runtime;

import platform.ChannelResult;

/** Answers a channel result. Only kind 29 is built: answer success(null). */
public class ResultTask implements Runnable {
    private final ChannelResult result;

    public ResultTask(ChannelResult result, int kind) {
        this.result = result;
    }

    @Override
    public void run() {
        result.success(null);
    }
}
