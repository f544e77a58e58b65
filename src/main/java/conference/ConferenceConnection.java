package conference;

import com.google.gson.i_2;
import java.util.concurrent.ScheduledExecutorService;
import network.ConferenceSocketConfig;
import signaling.ConferenceListener;
import signaling.SignalingManager;
import websocket.WebSocketClient;

/** One conference's signaling socket: opened through its reconnector, then used to send messages. */
public class ConferenceConnection implements ConferenceListener {
    public final i_2 gson = new i_2();
    public WebSocketClient socket;
    public boolean open;
    public SignalingManager signaling;
    public ConferenceReconnector reconnector;
    private final String conferenceId;

    /** The executor and rand are not needed by this client's conference socket. */
    public ConferenceConnection(ScheduledExecutorService executor, String conferenceId, String url, String rand) {
        this.conferenceId = conferenceId;
        this.reconnector = new ConferenceReconnector(new ConferenceSocketConfig(url));
    }

    public String tag() {
        return "Conf " + conferenceId + ": ";
    }

    /** Takes over the confirmed socket; messages are sent on it from now on. */
    public void onConnected(WebSocketClient confirmed) {
        socket = confirmed;
        open = true;
    }
}
