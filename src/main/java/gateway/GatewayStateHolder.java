package gateway;

import java.util.concurrent.Future;

/** The state of one connectivity check on a gateway connection: the connection and the check's peer. */
public class GatewayStateHolder {
    public final GatewayConnection connection;
    // Replaced by the check's own peer when the check starts (dispatch.DispatchTask 9); null once it ends
    public PeerOps peerOps = new PeerOps();
    // The check's timeout: it fails the connection unless the check ends first
    public Future<?> timeoutTask;
    // Set when the server reports the check successful
    public boolean ready;

    public GatewayStateHolder(GatewayConnection connection) {
        this.connection = connection;
    }
}
