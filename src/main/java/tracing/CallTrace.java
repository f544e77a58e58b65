package tracing;

import app.dispatch.CallSession;
import com.voximplant.sdk.internal.q_2;

/** Debug trace lines of a call. */
public final class CallTrace {
    private CallTrace() {
    }

    /** Logs the call's tag and message, built in sb. */
    public static void append(CallSession call, StringBuilder sb, String message) {
        q_2.c(sb.append(call.logTag()).append(message).toString());
    }
}
