package player;

/** How a decoder was reused for a new format. */
public class DecoderReuse {
}
