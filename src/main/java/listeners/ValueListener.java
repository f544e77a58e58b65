package listeners;

/** Told a value; handed in by the caller. */
public interface ValueListener {
    void onValue(Object value);
}
