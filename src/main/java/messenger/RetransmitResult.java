package messenger;

import actions.MessengerAction;
import java.util.List;

public class RetransmitResult extends MessengerEvent {
    /** The retransmitted events' results, in the order they came. */
    public List<Object> events;
    public long fromSeq;
    public long toSeq;

    public RetransmitResult(MessengerAction action, long initiator, int type) {
        super(action, initiator, type);
    }
}
