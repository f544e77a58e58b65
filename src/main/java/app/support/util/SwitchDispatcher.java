package app.support.util;

/** Loads the emoji font for the context it holds in target. */
public class SwitchDispatcher {
    public final Object target;

    public SwitchDispatcher(Object target) {
        this.target = target;
    }
}
