// Stands in for the WebRTC library's VideoSink interface: receives the frames of a video track.
package com.voximplant.webrtc;

public interface VideoSink {
    void onFrame(Object frame);
}
