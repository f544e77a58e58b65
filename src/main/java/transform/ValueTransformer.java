package transform;

/** Turns a value into its next value; handed in by the caller. */
public interface ValueTransformer {
    Object apply(Object value);
}
