package signaling;

import com.voximplant.sdk.internal.proto.n0_2;

/** Signaling work run on the SDK thread; kind 0 (the only kind built): a received message goes to the manager. */
public class MessageDispatchTask implements Runnable {
    private final SignalingManager manager;
    private final n0_2 message;
    private final int kind;

    public MessageDispatchTask(SignalingManager manager, n0_2 message, int kind) {
        this.manager = manager;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            manager.onMessage(message);
        }
    }
}
