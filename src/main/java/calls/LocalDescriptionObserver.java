package calls;

import com.voximplant.webrtc.SdpObserver;

/** Told whether a call's local description was set. */
public interface LocalDescriptionObserver extends SdpObserver {
}
