// Stands in for the WebRTC library's AudioTrack class.
package com.voximplant.webrtc;

public class AudioTrack extends MediaStreamTrack {
    public AudioTrack(String id) {
        super(id);
    }
}
