package source;

/** Identifies one media period of the playback queue (by identity). */
public class PeriodId {
}
