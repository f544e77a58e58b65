// Stands in for the WebRTC library's SdpObserver interface: the outcome of setting a description.
package com.voximplant.webrtc;

public interface SdpObserver {
    void onSetSuccess();

    void onSetFailure(String error);
}
