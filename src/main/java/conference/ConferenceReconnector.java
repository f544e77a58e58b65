package conference;

import app.dispatch.DispatchTask;
import com.google.gson.i_2;
import java.util.concurrent.ScheduledFuture;
import network.ConferenceSocketConfig;
import websocket.SocketListener;
import websocket.SocketObserver;
import websocket.WebSocketClient;

/** Opens a conference socket and hands it to the connection once the server confirms it (task 15). */
public class ConferenceReconnector implements SocketListener, SocketObserver {
    public ConferenceConnection connection;
    public WebSocketClient socket;
    public final ConferenceSocketConfig config;
    public final i_2 gson = new i_2();
    public int attempts;
    /** A pending retry, cancelled on confirmation. */
    public ScheduledFuture<?> timer;

    public ConferenceReconnector(ConferenceSocketConfig config) {
        this.config = config;
    }

    @Override
    public void onMessage(WebSocketClient from, String text) {
        new DispatchTask(this, from, text, 15).run();
    }

    @Override
    public void onClose(WebSocketClient from, String reason) {
        com.voximplant.sdk.internal.q_2.c("ConfReconnector: onClose: " + reason);
        if (from == socket) {
            socket = null;
        }
    }

    @Override
    public void onOpen(WebSocketClient opened) {
        com.voximplant.sdk.internal.q_2.c("ConfReconnector: onOpen, waiting for the connect confirmation");
    }
}
