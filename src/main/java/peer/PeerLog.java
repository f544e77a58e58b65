package peer;

import app.dispatch.PeerConnectionState;
import com.voximplant.sdk.internal.q_2;

/** A peer connection's debug line: its log prefix, then the message. */
public final class PeerLog {
    private PeerLog() {
    }

    public static void log(PeerConnectionState state, StringBuilder line, String message) {
        q_2.c(line.append(state.logPrefix()).append(message).toString());
    }
}
