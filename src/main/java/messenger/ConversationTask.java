/*
 * Builds a conversation event's payload map and passes it with the result to the manager's
 * deliver, which gives the result to the handler when one was supplied.
 */
package messenger;

import messaging.CompletionHandler;
import messaging.MessengerListener;

/** Delivers a conversation event (kind 0 onCreateConversation, 1 onEditConversation) to its handler, else to the listeners. */
public class ConversationTask implements Runnable {
    private final MessengerManager manager;
    private final CompletionHandler handler;
    private final ConversationResult result;
    private final int kind;

    public ConversationTask(MessengerManager manager, CompletionHandler handler, ConversationResult result, int kind) {
        this.manager = manager;
        this.handler = handler;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 0, not only 1, is named onEditConversation.
        String name = kind == 0 ? "onCreateConversation" : "onEditConversation";
        manager.deliver(handler, result, name, MessengerListener.conversationEventToMap(result));
    }
}
