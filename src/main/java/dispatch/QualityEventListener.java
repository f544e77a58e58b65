package dispatch;

/** Receives the quality events a CallQualityMonitor raises; handed in by the caller. */
public interface QualityEventListener {
    void post(Object event);
}
