package results;

import platform.ChannelResult;

/** A reply still owed to a channel call. */
public class PendingReply {
    public final ChannelResult result;

    public PendingReply(ChannelResult result) {
        this.result = result;
    }
}
