package gateway;

/** The state of one connectivity check on a gateway connection: the connection and the check's peer. */
public class GatewayStateHolder {
    public final GatewayConnection connection;
    public final PeerOps peerOps = new PeerOps();

    public GatewayStateHolder(GatewayConnection connection) {
        this.connection = connection;
    }
}
