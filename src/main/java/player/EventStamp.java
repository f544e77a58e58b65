package player;

import source.PeriodId;

/** When an analytics event happened, and for which period (null: none). */
public class EventStamp {
    public final long realtimeMs;
    public final PeriodId period;

    public EventStamp(long realtimeMs, PeriodId period) {
        this.realtimeMs = realtimeMs;
        this.period = period;
    }
}
