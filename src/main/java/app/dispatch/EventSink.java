package app.dispatch;

/** Receives a call's events (connected, statistics, endpoint added, ICE timeout); handed in by the caller. */
public interface EventSink {
    void emit(Object event);
}
