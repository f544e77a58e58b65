/*
 * Builds a typing or read event map from a conversation reference, adding its conversation uuid
 * and seq to the common fields, and hands it to the manager's deliver, which picks the handler or
 * the listeners.
 */
package messenger;

import java.util.HashMap;
import messaging.CompletionHandler;
import messaging.MessengerListener;

/** Delivers a typing (kind 0) or read (kind 1) event to its handler, else to the listeners. */
public class ConversationRefTask implements Runnable {
    private final MessengerManager manager;
    private final CompletionHandler handler;
    private final ConversationRef ref;
    private final int kind;

    public ConversationRefTask(MessengerManager manager, CompletionHandler handler, ConversationRef ref, int kind) {
        this.manager = manager;
        this.handler = handler;
        this.ref = ref;
        this.kind = kind;
    }

    @Override
    public void run() {
        HashMap<String, Object> event = MessengerListener.eventPayload(ref);
        event.put("conversation", ref.conversation);
        event.put("sequence", ref.seq);
        // Any kind other than 0 is named isRead.
        manager.deliver(handler, ref, kind == 0 ? "onTyping" : "isRead", event);
    }
}
