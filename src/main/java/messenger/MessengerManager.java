package messenger;

import actions.MessengerAction;
import app.dispatch.DispatchTask;
import com.voximplant.sdk.internal.proto.i_2;
import gateway.GatewayConnection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import messaging.CompletionHandler;
import messaging.MessengerListener;

/** Sends messenger requests on the signaling connection and keeps each one's action, handler and timeout by uuid. */
public class MessengerManager {
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "messenger-timeouts");
        thread.setDaemon(true);
        return thread;
    });

    public final CopyOnWriteArrayList<MessengerListener> listeners = new CopyOnWriteArrayList<>();
    public final ConcurrentHashMap<String, MessengerAction> pendingActions = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, CompletionHandler> callbacks = new ConcurrentHashMap<>();
    /** Events collected per request (retransmits, batched lists) until its response is complete. */
    public final ConcurrentHashMap<String, List<Object>> collectedEvents = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, Future<?>> timeouts = new ConcurrentHashMap<>();
    private final GatewayConnection gateway;
    private final long responseTimeoutMs;

    public MessengerManager(GatewayConnection gateway, long responseTimeoutMs) {
        this.gateway = gateway;
        this.responseTimeoutMs = responseTimeoutMs;
    }

    public void send(i_2 request) {
        gateway.send(request);
    }

    /** Fails the request with task 10 unless a response clears its timeout first. */
    public void trackRequest(String uuid, MessengerAction action) {
        timeouts.put(uuid, TIMER.schedule(new DispatchTask(this, uuid, action, 10), responseTimeoutMs, TimeUnit.MILLISECONDS));
    }

    /** Hands the error to the handler, or else to the listeners, as task 5 does. */
    public void fail(MessengerError error, CompletionHandler handler) {
        new DispatchTask(this, handler, error, 5).run();
    }
}
