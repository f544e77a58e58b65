/*
 * Pairs a call with the endpoint that joined it; both references are final and set once.
 */
package callevents;

import app.dispatch.CallSession;
import app.dispatch.Endpoint;

/** An endpoint joined the call. */
public class EndpointAddedEvent {
    public final CallSession call;
    public final Endpoint endpoint;

    public EndpointAddedEvent(CallSession call, Endpoint endpoint) {
        this.call = call;
        this.endpoint = endpoint;
    }
}
