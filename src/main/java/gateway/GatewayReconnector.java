package gateway;

import java.util.Timer;
import java.util.concurrent.ScheduledExecutorService;
import websocket.SocketObserver;
import websocket.WebSocketClient;

/** Reopens a gateway connection's socket; the first of its sockets to open is handed to the connection. */
public class GatewayReconnector implements SocketObserver {
    public GatewayConnection connection;
    public String serverType;
    public final Timer scheduler = new Timer("gw-reconnect", true);
    private final String sessionId;
    private final String gatewayUrl;
    private final ScheduledExecutorService executor;
    private WebSocketClient socket;

    /**
     * host: the gateway's host (wss on its default port, as a socket's response names it), or scheme,
     * host and port, e.g. "ws://127.0.0.1:8080". Connect attempts run on the executor.
     */
    public GatewayReconnector(String sessionId, String host, ScheduledExecutorService executor) {
        this.sessionId = sessionId;
        this.gatewayUrl = host.contains("://") ? host : "wss://" + host;
        this.executor = executor;
    }

    public String buildUrl() {
        return gatewayUrl + "/" + serverType + "?sessionId=" + sessionId;
    }

    /** Opens a new socket; it replaces any earlier attempt that has not opened yet. */
    public void connect(String url) {
        executor.execute(() -> open(url));
    }

    private synchronized void open(String url) {
        socket = new WebSocketClient(url);
        socket.setObserver(this);
        socket.connect();
    }

    @Override
    public synchronized void onOpen(WebSocketClient opened) {
        opened.setObserver(null);
        if (opened != socket || connection == null) {
            opened.close(1000, null);
            return;
        }
        socket = null;
        connection.socket = opened;
        opened.listener = connection;
        connection.connected = true;
        connection = null;
    }
}
