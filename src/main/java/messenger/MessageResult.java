/*
 * A message event result: the common event fields plus the message described, the event's sequence
 * number and timestamp, which MessageEventTask copies into its event map.
 */
package messenger;

import actions.MessengerAction;

public class MessageResult extends MessengerEvent {
    public final MessageInfo message;
    public final long seq;
    public final long timestamp;

    public MessageResult(MessengerAction action, long initiator, int type, MessageInfo message, long seq, long timestamp) {
        super(action, initiator, type);
        this.message = message;
        this.seq = seq;
        this.timestamp = timestamp;
    }
}
