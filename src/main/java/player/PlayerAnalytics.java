package player;

import android.os.SystemClock;
import source.PeriodId;

/** Stamps the player's analytics events and hands them to its listener. */
public class PlayerAnalytics {
    public final PlaybackQueue queue;
    private final Listener listener;

    public PlayerAnalytics(PlaybackQueue queue, Listener listener) {
        this.queue = queue;
        this.listener = listener;
    }

    public EventStamp currentStamp() {
        return stampFor(null);
    }

    public EventStamp stampFor(PeriodId period) {
        return new EventStamp(SystemClock.elapsedRealtime(), period);
    }

    public void send(EventStamp stamp, int eventId, Object event) {
        listener.onEvent(stamp, eventId, event);
    }

    /** Receives stamped analytics events; handed in by the caller. */
    public interface Listener {
        void onEvent(EventStamp stamp, int eventId, Object event);
    }
}
