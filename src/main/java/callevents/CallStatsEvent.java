/*
 * Pairs a call with one statistics snapshot, so listeners can tell which call the numbers
 * describe.
 */
package callevents;

import app.dispatch.CallSession;
import dispatch.StatsSnapshot;

/** A call's statistics snapshot. */
public class CallStatsEvent {
    public final CallSession call;
    public final StatsSnapshot stats;

    public CallStatsEvent(CallSession call, StatsSnapshot stats) {
        this.call = call;
        this.stats = stats;
    }
}
