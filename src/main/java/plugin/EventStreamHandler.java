package plugin;

import platform.ChannelResult;

/** An event stream; sink is set while someone listens, null otherwise (guarded by this). */
public class EventStreamHandler {
    public ChannelResult sink;
}
