package player;

/** A video decoder's counters, reported to analytics when the decoder is disabled. */
public class DecoderStats {
}
