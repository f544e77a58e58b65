package runtime;

/** The start of an outgoing call; target is the call whose local description is being set. */
public class CallStartTask {
    public final Object target;

    public CallStartTask(Object target) {
        this.target = target;
    }
}
