package app.dispatch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/** The calls in progress, by call id. */
public class CallManager {
    public final Map<String, CallSession> calls = new ConcurrentHashMap<>();

    /** Ends a call on this side only: its timers stop and it leaves the registry. */
    public void release(String callId) {
        CallSession call = calls.remove(callId);
        if (call != null) {
            for (Future<?> timer : new Future<?>[] {call.candidateTimer, call.iceTimeout, call.statsTask}) {
                if (timer != null) {
                    timer.cancel(false);
                }
            }
        }
    }
}
