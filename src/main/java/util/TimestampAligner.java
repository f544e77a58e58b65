package util;

/** Aligns stream timestamps to the playback clock. */
public class TimestampAligner {
}
