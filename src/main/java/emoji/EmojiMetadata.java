package emoji;

/** What is known about one emoji; bit 4 of the flags means it gets no span. */
public final class EmojiMetadata {
    public final int flags;

    public EmojiMetadata(int flags) {
        this.flags = flags;
    }
}
