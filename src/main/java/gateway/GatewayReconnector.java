package gateway;

import java.util.Timer;
import websocket.SocketObserver;
import websocket.WebSocketClient;

/** Reopens a gateway connection's socket; the first of its sockets to open is handed to the connection. */
public class GatewayReconnector implements SocketObserver {
    public GatewayConnection connection;
    public String serverType;
    public final Timer scheduler = new Timer("gw-reconnect", true);
    private final String sessionId;
    private final String gatewayUrl;
    private WebSocketClient socket;

    /** gatewayUrl: scheme, host and port of the gateway, e.g. "wss://gw.example". */
    public GatewayReconnector(String sessionId, String gatewayUrl) {
        this.sessionId = sessionId;
        this.gatewayUrl = gatewayUrl;
    }

    public String buildUrl() {
        return gatewayUrl + "/" + serverType + "?sessionId=" + sessionId;
    }

    /** Opens a new socket; it replaces any earlier attempt that has not opened yet. */
    public synchronized void connect(String url) {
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
