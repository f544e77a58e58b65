package conference;

import app.dispatch.DispatchTask;
import com.google.gson.Gson;
import com.voximplant.sdk.internal.proto.MessageTypes;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import network.ConferenceSocketConfig;
import websocket.SocketListener;
import websocket.SocketObserver;
import websocket.WebSocketClient;

/**
 * Opens a conference socket and hands it to the connection once the server confirms it (task 15); a socket that
 * closes before that is opened again after RETRY_DELAY_MS.
 */
public class ConferenceReconnector implements SocketListener, SocketObserver {
    /** A fixed wait of one second between a close and the next connect. */
    static final long RETRY_DELAY_MS = 1000;

    public ConferenceConnection connection;
    public WebSocketClient socket;
    public final ConferenceSocketConfig config;
    public final Gson gson = MessageTypes.gson();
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
            // connection is cleared by the confirmation and by closeConferenceSocket, which end the retries.
            ConferenceConnection waiting = connection;
            if (waiting != null) {
                attempts++;
                timer = waiting.executor.schedule(this::reconnect, RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
            }
        }
    }

    /** Opens a new socket to the config's URL, as task 13 does, unless the reconnector was stopped meanwhile. */
    private void reconnect() {
        if (connection == null) {
            return;
        }
        WebSocketClient next = new WebSocketClient(config.url);
        socket = next;
        next.listener = this;
        next.setObserver(this);
        next.connect(config);
    }

    @Override
    public void onOpen(WebSocketClient opened) {
        com.voximplant.sdk.internal.q_2.c("ConfReconnector: onOpen, waiting for the connect confirmation");
    }
}
