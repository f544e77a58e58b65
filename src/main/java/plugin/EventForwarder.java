package plugin;

import platform.ChannelResult;

/** Forwards an event's data to a channel result. */
public class EventForwarder {
    public final ChannelResult result;

    public EventForwarder(ChannelResult result) {
        this.result = result;
    }
}
