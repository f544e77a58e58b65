package gateway;

import app.dispatch.DispatchTask;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import reconnect.ReconnectRunnable;
import signaling.ConnectionListener;
import websocket.SocketListener;
import websocket.WebSocketClient;

/** Keeps sockets open to one gateway URL: a closed socket is replaced (task 20), all on its executor. */
public class GatewayConnector implements SocketListener {
    /** A pending task per socket, cancelled when that socket closes. */
    public final HashMap<WebSocketClient, ScheduledFuture<?>> pendingTasks = new HashMap<>();
    public boolean closing;
    public final ScheduledExecutorService executor;
    public final ReconnectRunnable reconnectTask = new ReconnectRunnable(this);
    public final ArrayList<WebSocketClient> sockets = new ArrayList<>();
    public ConnectionListener listener;
    private final String url;

    public GatewayConnector(ScheduledExecutorService executor, String url, ConnectionListener listener) {
        this.executor = executor;
        this.url = url;
        this.listener = listener;
    }

    /** Opens one more socket; call it on the executor. */
    public void connect() {
        WebSocketClient socket = new WebSocketClient(url);
        sockets.add(socket);
        socket.listener = this;
        socket.connect();
    }

    @Override
    public void onMessage(WebSocketClient from, String text) {
        // The connector only keeps sockets up; their text is logged.
        com.voximplant.sdk.internal.q_2.c("GWConnector: onMessage: " + text);
    }

    @Override
    public void onClose(WebSocketClient from, String reason) {
        executor.execute(() -> {
            sockets.remove(from);
            new DispatchTask(this, from, reason, 20).run();
        });
    }
}
