/*
 * Reports each outcome of setting a local description as one log line with the kind and target;
 * failures also carry the error text.
 */
package sdpcallbacks;

import calls.LocalDescriptionObserver;
import com.voximplant.sdk.internal.q_2;

/** Kind 5: logs the outcome of setting a local description for target. */
public class SdpCallback implements LocalDescriptionObserver {
    public final int kind;
    public final Object target;

    public SdpCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSetSuccess() {
        // target appears in the message through its toString.
        q_2.a("SdpCallback " + kind + ": local description set for " + target);
    }

    @Override
    public void onSetFailure(String error) {
        q_2.b("SdpCallback " + kind + ": set local description failed for " + target + ": " + error);
    }
}
