/*
 * Builds a message event map from the common fields plus the message's uuid, conversation and text
 * and the event's seq and timestamp, then hands it to the manager's deliver under the name for its
 * kind.
 */
package messenger;

import java.util.HashMap;
import messaging.CompletionHandler;
import messaging.MessengerListener;

/** Delivers a message event (kind 0 onEditMessage, 1 onSendMessage, 2 onRemoveMessage) to its handler, else to the listeners. */
public class MessageEventTask implements Runnable {
    /**
     * Indexed by kind, so its order must match kinds 0, 1 and 2; a kind outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException when run.
     */
    private static final String[] NAMES = {"onEditMessage", "onSendMessage", "onRemoveMessage"};
    private final MessengerManager manager;
    private final CompletionHandler handler;
    private final MessageResult result;
    private final int kind;

    public MessageEventTask(MessengerManager manager, CompletionHandler handler, MessageResult result, int kind) {
        this.manager = manager;
        this.handler = handler;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        HashMap<String, Object> event = MessengerListener.eventPayload(result);
        event.put("uuid", result.message.uuid);
        event.put("conversation", result.message.conversation);
        event.put("text", result.message.text);
        event.put("sequence", result.seq);
        event.put("timestamp", result.timestamp);
        manager.deliver(handler, result, NAMES[kind], event);
    }
}
