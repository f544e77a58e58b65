package signaling;

import app.dispatch.DispatchTask;
import com.voximplant.sdk.internal.proto.n0_2;
import conference.ConferenceConnection;
import gateway.GatewayConnection;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;

/** The signaling side: the gateway connection, the conference connections by id, and the observers. */
public class SignalingManager {
    public final ConcurrentHashMap<String, ConferenceConnection> conferenceConnections = new ConcurrentHashMap<>();
    public final ScheduledExecutorService scheduler;
    public GatewayConnection gatewayConnection;
    public final CopyOnWriteArrayList<ConnectionObserver> listeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<MessageListener> messageListeners = new CopyOnWriteArrayList<>();

    public SignalingManager(ScheduledExecutorService scheduler) {
        this.scheduler = scheduler;
    }

    /** A message the gateway connection received (MessageDispatchTask 0): every message listener hears it. */
    public void onMessage(n0_2 message) {
        for (MessageListener listener : messageListeners) {
            listener.onMessage(message);
        }
    }

    /** Task 14 does this work: the gateway connection is dropped and the observers told. */
    public void onGatewayClosed(GatewayConnection connection, String reason) {
        new DispatchTask(this, connection, reason, 14).run();
    }
}
