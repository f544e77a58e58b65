package playback;

import listeners.ValueListener;

/** A value updated off its handler's thread; each new value is delivered to the listener on that thread. */
public class TransformHolder {
    public Object value;
    public final HandlerWrapper handler;
    public final ValueListener listener;

    public TransformHolder(Object value, HandlerWrapper handler, ValueListener listener) {
        this.value = value;
        this.handler = handler;
        this.listener = listener;
    }
}
