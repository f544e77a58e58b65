package logging;

import app.dispatch.CallSession;
import com.voximplant.sdk.internal.q_2;

/** Info lines of a call. */
public final class CallLog {
    private CallLog() {
    }

    /** Logs the call's tag and message, built in sb. */
    public static void logCallMessage(CallSession call, StringBuilder sb, String message) {
        q_2.a(sb.append(call.logTag()).append(message).toString());
    }
}
