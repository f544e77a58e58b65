package plugin;

import platform.ChannelResult;

/** A platform-channel call waiting for its result. */
public class PlatformChannel {
    public final ChannelResult result;

    public PlatformChannel(ChannelResult result) {
        this.result = result;
    }
}
