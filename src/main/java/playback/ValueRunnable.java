package playback;

/** Kind 1 (the only one built): delivers a holder's new value to its listener, run on the holder's handler. */
public class ValueRunnable implements Runnable {
    private final TransformHolder holder;
    private final Object value;

    public ValueRunnable(TransformHolder holder, Object value, int kind) {
        this.holder = holder;
        this.value = value;
    }

    @Override
    public void run() {
        holder.listener.onValue(value);
    }
}
