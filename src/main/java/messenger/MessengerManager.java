package messenger;

import actions.MessengerAction;
import android.os.Handler;
import android.os.Looper;
import app.dispatch.DispatchTask;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.voximplant.sdk.internal.q_2;
import com.voximplant.sdk.internal.proto.MessageTypes;
import com.voximplant.sdk.internal.proto.i_2;
import com.voximplant.sdk.internal.proto.r0_2;
import gateway.GatewayConnection;
import java.util.ArrayList;
import java.util.HashMap;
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
    /** Handlers of list requests (getConversations, getUsers), which take one result per item. */
    public final ConcurrentHashMap<String, CompletionHandler> conversationsHandlers = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, CompletionHandler> usersHandlers = new ConcurrentHashMap<>();
    /** Results a list request still expects. */
    public final ConcurrentHashMap<String, Integer> remainingCounts = new ConcurrentHashMap<>();
    public final Gson gson = MessageTypes.gson();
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

    /** Cancels the request's response timeout, if it has one (a null id has none). */
    public void clearTimeout(String requestId) {
        Future<?> timeout = requestId == null ? null : timeouts.remove(requestId);
        if (timeout != null) {
            timeout.cancel(false);
        }
    }

    /** A response that could not be read: error 10004 goes to the handler, or else the listeners. */
    public void reportFailure(MessengerAction action, CompletionHandler handler) {
        dispatchEvent(new DispatchTask(this, handler, new MessengerError(action, 10004, "Failed to process response."), 5));
    }

    /** Handlers and listeners hear results on the main thread, in the order they are dispatched. */
    public static void dispatchEvent(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Gives the result to the handler, or else to every listener as {"name": name, "event": event}. */
    public void deliver(CompletionHandler handler, MessengerEvent result, String name, HashMap<String, Object> event) {
        if (handler != null) {
            q_2.e("MessengerManager: invoke completion handler " + name);
            handler.onResult(result);
            return;
        }
        for (MessengerListener listener : listeners) {
            if (listener != null) {
                q_2.c("Invoke " + name);
                HashMap<String, Object> map = new HashMap<>();
                map.put("name", name);
                map.put("event", event);
                listener.onEvent(map);
            }
        }
    }

    /** The event's object as a message with the given seq; null when it is not one. */
    public MessageInfo parseMessage(r0_2 event, long seq) {
        MessageInfo message = parseObject(event, MessageInfo.class);
        if (message != null) {
            message.seq = seq;
        }
        return message;
    }

    public ConversationInfo parseConversation(r0_2 event, long seq) {
        ConversationInfo conversation = parseObject(event, ConversationInfo.class);
        if (conversation != null) {
            conversation.seq = seq;
        }
        return conversation;
    }

    public UserInfo parseUser(r0_2 event) {
        return parseObject(event, UserInfo.class);
    }

    private <T> T parseObject(r0_2 event, Class<T> type) {
        try {
            return gson.fromJson(String.valueOf(event.c().object), type);
        } catch (JsonParseException e) {
            q_2.b("MessengerManager: onMessage " + event.b() + ": failed to parse json: " + e.getMessage());
            return null;
        }
    }

    /** The user ids listed under key in the event's object; null when they can't be read. */
    public static ArrayList<Long> parseList(r0_2 event, String key) {
        try {
            ArrayList<Long> ids = new ArrayList<>();
            for (JsonElement element : event.c().object.getAsJsonObject().get(key).getAsJsonArray()) {
                ids.add(element.getAsLong());
            }
            return ids;
        } catch (RuntimeException e) {
            q_2.b("MessengerManager: onMessage " + event.b() + ": failed to parse json: " + e.getMessage());
            return null;
        }
    }
}
