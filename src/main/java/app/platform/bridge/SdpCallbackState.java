package app.platform.bridge;

import android.os.Handler;
import android.os.Looper;
import app.dispatch.DispatchTask;
import channel.MethodResult;
import com.voximplant.webrtc.SdpObserver;
import com.voximplant.webrtc.SessionDescription;
import recorder.RecordingState;

/**
 * Kind 5 (the only one built): the observer of setting the connectivity check's local description.
 * Success runs DispatchTask 19, which confirms the peer connection to the gateway; failure runs
 * dispatch.DispatchTask 11, which fails the check.
 */
public class SdpCallbackState implements SdpObserver {
    // A SecureStorageHolder whose secondary is the SdpHolder of the check
    public final Object holder;
    // Where a recording's states and errors are replied (dispatch.DispatchTask 17, 18)
    public MethodResult result;
    private final String peerConnectionId;
    private final SessionDescription description;

    public SdpCallbackState(SecureStorageHolder holder, String peerConnectionId, SessionDescription description, int kind) {
        this.holder = holder;
        this.peerConnectionId = peerConnectionId;
        this.description = description;
    }

    /** Posts the state reply (dispatch.DispatchTask 17) on the main thread. */
    public void setState(RecordingState state) {
        new Handler(Looper.getMainLooper()).post(new dispatch.DispatchTask(17, this, state));
    }

    @Override
    public void onSetSuccess() {
        new DispatchTask(this, peerConnectionId, description).run();
    }

    @Override
    public void onSetFailure(String error) {
        new dispatch.DispatchTask(11, this, error).run();
    }
}
