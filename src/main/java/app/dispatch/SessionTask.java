package app.dispatch;

import com.voximplant.sdk.internal.proto.l_2;
import com.voximplant.sdk.internal.proto.n0_2;
import com.voximplant.webrtc.IceCandidate;

/**
 * A call's timed steps: 0 = candidate timer tick, 1 = gathering complete, 3 = release after the
 * hangup sent while reconnecting, 4 = first ICE connection.
 */
public class SessionTask implements Runnable {
    private final CallSession call;
    private final int op;

    public SessionTask(CallSession call, int op) {
        this.call = call;
        this.op = op;
    }

    @Override
    public void run() {
        switch (op) {
            case 0:
                sendCandidates();
                break;
            case 1:
                if (call.candidateTimer != null) {
                    call.candidateTimer.cancel(false);
                    call.candidateTimer = null;
                }
                sendCandidates();
                break;
            case 3:
                call.manager.release(call.callId);
                break;
            case 4:
                call.state = 3;
                break;
            default:
                throw new IllegalArgumentException("SessionTask op " + op);
        }
    }

    // Each queued candidate goes out as addCandidate [callId, "a=" + sdp, m-line index].
    private void sendCandidates() {
        IceCandidate candidate;
        while ((candidate = call.localCandidates.poll()) != null) {
            n0_2 msg = new l_2();
            msg.params.add(call.callId);
            msg.params.add("a=" + candidate.sdp);
            msg.params.add(candidate.sdpMLineIndex);
            call.signaling.send(msg);
        }
    }
}
