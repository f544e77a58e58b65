package emoji;

/** Told of each emoji found in a text; getResult gives what the callback built. */
public interface EmojiProcessCallback {
    /** Returns whether processing goes on. */
    boolean handleEmoji(CharSequence text, int start, int end, EmojiMetadata metadata);

    Object getResult();
}
