package app.dispatch;

import com.voximplant.webrtc.SessionDescription;

/** Hears the outcome of making an offer or answer. */
public interface SdpCreateObserver {
    void onCreateSuccess(SessionDescription description);

    void onCreateFailure(String error);
}
