package analytics;

/** An analytics event carrying only its type. */
public class EmptyEvent {
    public final int type;

    public EmptyEvent(int type) {
        this.type = type;
    }
}
