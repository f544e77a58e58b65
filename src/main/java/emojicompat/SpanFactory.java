package emojicompat;

/** Makes the spans of emoji. */
public interface SpanFactory {
}
