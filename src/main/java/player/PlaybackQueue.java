package player;

import source.PeriodId;

/** The player's queue of media periods; readingId is the period being read. */
public class PlaybackQueue {
    public PeriodId readingId;
}
