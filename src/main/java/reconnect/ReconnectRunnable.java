package reconnect;

import gateway.GatewayConnector;

/** Opens one more socket for its connector. */
public class ReconnectRunnable implements Runnable {
    private final GatewayConnector connector;

    public ReconnectRunnable(GatewayConnector connector) {
        this.connector = connector;
    }

    @Override
    public void run() {
        connector.connect();
    }
}
