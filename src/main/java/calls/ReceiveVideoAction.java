package calls;

import app.dispatch.CallSession;
import com.voximplant.webrtc.SessionDescription;

/** Starting to receive video on a call; queued on the call until finished with a result code. */
public class ReceiveVideoAction {
    public final CallSession call;
    public final SessionDescription remoteDescription;
    // -1 until finished
    public int result = -1;

    public ReceiveVideoAction(CallSession call, SessionDescription remoteDescription) {
        this.call = call;
        this.remoteDescription = remoteDescription;
    }

    public void finish(int result) {
        this.result = result;
        call.queuedRequests.remove(this);
    }
}
