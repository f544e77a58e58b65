package messenger;

import actions.MessengerAction;

/** An event about a conversation named only by its uuid (typing, read up to seq). */
public class ConversationRef extends MessengerEvent {
    public final String conversation;
    public final long seq;

    public ConversationRef(MessengerAction action, long initiator, int type, String conversation, long seq) {
        super(action, initiator, type);
        this.conversation = conversation;
        this.seq = seq;
    }
}
