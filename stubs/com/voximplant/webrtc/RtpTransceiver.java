// Stands in for the WebRTC library's RtpTransceiver class: a mid, a media type and a receiver.
package com.voximplant.webrtc;

public class RtpTransceiver {
    private final String mid;
    private final MediaStreamTrack.MediaType mediaType;
    private final RtpReceiver receiver;

    public RtpTransceiver(String mid, MediaStreamTrack.MediaType mediaType, RtpReceiver receiver) {
        this.mid = mid;
        this.mediaType = mediaType;
        this.receiver = receiver;
    }

    public String getMid() {
        return mid;
    }

    public MediaStreamTrack.MediaType getMediaType() {
        return mediaType;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }
}
