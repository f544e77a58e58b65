package callbacks;

/** A callback invoked without arguments; handed in by the caller. */
public interface ResultCallback {
    void invoke();
}
