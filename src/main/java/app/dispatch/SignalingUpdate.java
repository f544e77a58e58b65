package app.dispatch;

import com.voximplant.webrtc.SessionDescription;

/** A remote description that arrived for a call (CallTask 15). */
public class SignalingUpdate {
    public final CallSession owner;
    public final SessionDescription description;

    public SignalingUpdate(CallSession owner, SessionDescription description) {
        this.owner = owner;
        this.description = description;
    }
}
