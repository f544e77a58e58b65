/*
 * A conversation event result: the common event fields plus the conversation described, the
 * event's sequence number and its timestamp.
 */
package messenger;

import actions.MessengerAction;

public class ConversationResult extends MessengerEvent {
    public final ConversationInfo conversation;
    public final long seq;
    public final long timestamp;

    public ConversationResult(MessengerAction action, long initiator, int type, ConversationInfo conversation, long seq, long timestamp) {
        super(action, initiator, type);
        this.conversation = conversation;
        this.seq = seq;
        this.timestamp = timestamp;
    }
}
