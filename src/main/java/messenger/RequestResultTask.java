package messenger;

import actions.MessengerAction;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import messaging.CompletionHandler;
import messaging.MessengerListener;

/**
 * Delivers an onGetUser (kind 0) or onGetConversation (kind 1) result. A batched one waits until its list
 * request has every result, then hands them all, in order, to the list's handler. Otherwise a single get
 * (GET_USER, GET_CONVERSATION) goes to its request's handler, an unbatched list reply to the list's
 * handler, and a result without a handler to the listeners.
 */
public class RequestResultTask implements Runnable {
    private final MessengerManager manager;
    private final boolean batched;
    private final String requestId;
    private final MessengerAction action;
    private final MessengerEvent result;
    private final int kind;

    public RequestResultTask(MessengerManager manager, boolean batched, String requestId, MessengerAction action, MessengerEvent result, int kind) {
        this.manager = manager;
        this.batched = batched;
        this.requestId = requestId;
        this.action = action;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        ConcurrentHashMap<String, CompletionHandler> handlers = kind == 0 ? manager.usersHandlers : manager.conversationsHandlers;
        if (batched) {
            Integer remaining = manager.remainingCounts.get(requestId);
            // Nothing until the batch's last result; the first task to see it complete takes the list.
            List<Object> events = remaining == null || remaining > 0 ? null : manager.collectedEvents.remove(requestId);
            if (events != null) {
                manager.remainingCounts.remove(requestId);
                CompletionHandler handler = handlers.remove(requestId);
                for (int i = 0; handler != null && i < events.size(); i++) {
                    handler.onResult((MessengerEvent) events.get(i));
                }
            }
            return;
        }
        boolean single = action == MessengerAction.GET_USER || action == MessengerAction.GET_CONVERSATION;
        CompletionHandler handler = (single ? manager.callbacks : handlers).remove(requestId);
        HashMap<String, Object> event;
        if (kind == 0) {
            event = MessengerListener.eventPayload((UserResult) result);
        } else {
            event = MessengerListener.conversationEventToMap((ConversationResult) result);
        }
        manager.deliver(handler, result, kind == 0 ? "onGetUser" : "onGetConversation", event);
    }
}
