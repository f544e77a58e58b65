package share;

import java.util.concurrent.atomic.AtomicBoolean;
import platform.ChannelResult;

/** The pending share result; isCalledBack starts true, as no share is waiting yet. */
public class ShareResultManager {
    public final AtomicBoolean isCalledBack = new AtomicBoolean(true);
    public ChannelResult callback;
}
