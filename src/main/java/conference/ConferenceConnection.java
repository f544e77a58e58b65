package conference;

import app.dispatch.DispatchTask;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.voximplant.sdk.internal.proto.MessageTypes;
import com.voximplant.sdk.internal.proto.n0_2;
import java.util.concurrent.ScheduledExecutorService;
import network.ConferenceSocketConfig;
import signaling.ConferenceListener;
import signaling.MessageDispatchTask;
import signaling.SignalingManager;
import websocket.SocketListener;
import websocket.WebSocketClient;

/**
 * One conference's signaling socket: opened through its reconnector, then used to send messages; its messages go
 * to the signaling manager and its close to task 14.
 */
public class ConferenceConnection implements ConferenceListener, SocketListener {
    public final Gson gson = MessageTypes.gson();
    /** Runs the reconnector's retries. */
    public final ScheduledExecutorService executor;
    public WebSocketClient socket;
    public boolean open;
    public SignalingManager signaling;
    public ConferenceReconnector reconnector;
    private final String conferenceId;

    /** The rand is not needed by this client's conference socket. */
    public ConferenceConnection(ScheduledExecutorService executor, String conferenceId, String url, String rand) {
        this.executor = executor;
        this.conferenceId = conferenceId;
        this.reconnector = new ConferenceReconnector(new ConferenceSocketConfig(url));
    }

    public String tag() {
        return "Conf " + conferenceId + ": ";
    }

    /** Takes over the confirmed socket and listens to it; messages are sent on it from now on. */
    public void onConnected(WebSocketClient confirmed) {
        socket = confirmed;
        open = true;
        confirmed.listener = this;
    }

    /** A message from the server goes to the signaling manager's message listeners on the SDK thread, as the gateway's do. */
    @Override
    public void onMessage(WebSocketClient from, String text) {
        n0_2 message;
        try {
            message = gson.fromJson(text, n0_2.class);
        } catch (JsonParseException parseError) {
            com.voximplant.sdk.internal.q_2.b(tag() + "onMessage: failed to parse: " + parseError.getMessage());
            return;
        }
        com.voximplant.sdk.internal.utils.b_2.q().z(new MessageDispatchTask(signaling, message, 0));
    }

    @Override
    public void onClose(WebSocketClient from, String reason) {
        com.voximplant.sdk.internal.q_2.c(tag() + "onClose: " + reason);
        new DispatchTask(signaling, this, reason, 14).run();
    }
}
