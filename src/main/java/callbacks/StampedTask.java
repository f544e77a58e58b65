package callbacks;

import player.DecoderStats;
import player.EventStamp;

/** An analytics event carrying its stamp, the decoder stats and its type. */
public class StampedTask {
    public final EventStamp stamp;
    public final DecoderStats stats;
    public final int type;

    public StampedTask(EventStamp stamp, DecoderStats stats, int type) {
        this.stamp = stamp;
        this.stats = stats;
        this.type = type;
    }
}
