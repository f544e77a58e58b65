package app.dispatch;

import gateway.GatewayReconnector;
import java.util.TimerTask;

/** Kind 1 (the only kind built): the follow-up connect attempt of a reconnector that has not handed a socket over yet. */
public class ScheduledReconnect extends TimerTask {
    private final int kind;
    private final GatewayReconnector reconnector;

    public ScheduledReconnect(int kind, GatewayReconnector reconnector) {
        this.kind = kind;
        this.reconnector = reconnector;
    }

    @Override
    public void run() {
        synchronized (reconnector) {
            if (kind == 1 && reconnector.connection != null) {
                reconnector.connect(reconnector.buildUrl());
            }
        }
    }
}
