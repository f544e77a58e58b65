/*
 * Models a call placed to this side, adding nothing to CallSession.
 */
package app.dispatch;

import gateway.GatewayConnection;
import java.util.concurrent.ScheduledExecutorService;

/** A call placed to this side. */
public class IncomingCall extends CallSession {
    public IncomingCall(CallManager manager, String callId, GatewayConnection signaling,
                        ScheduledExecutorService executor, EventSink eventSink) {
        // Registers this call in manager.calls under callId, replacing any call already there with
        // the same id.
        super(manager, callId, signaling, executor, eventSink);
    }
}
