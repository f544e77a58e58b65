package signaling;

/** A signaling notice run on the SDK thread; kind 0: a gateway reconnect has started; kind 1: it is done. */
public class ReconnectTask implements Runnable {
    private final SignalingManager manager;
    private final int kind;

    public ReconnectTask(SignalingManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    /** Tells every observer of the manager. */
    @Override
    public void run() {
        com.voximplant.sdk.internal.q_2.c("Signaling: reconnect notice " + kind + " for " + manager.gatewayConnection);
        for (ConnectionObserver observer : manager.listeners) {
            if (kind == 0) {
                observer.onReconnecting();
            } else {
                observer.onReconnected();
            }
        }
    }
}
