package calls;

import app.dispatch.CallSession;

/** Answering a re-invite from the remote side; queued on the call until complete. */
public class ReInviteAction {
    public final CallSession call;

    public ReInviteAction(CallSession call) {
        this.call = call;
    }

    public void complete() {
        call.queuedRequests.remove(this);
    }
}
