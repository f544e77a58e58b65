// Stands in for the WebRTC library's RtpTransceiver class: a mid, a media type, a receiver and a direction.
package com.voximplant.webrtc;

public class RtpTransceiver {
    private final String mid;
    private final MediaStreamTrack.MediaType mediaType;
    private final RtpReceiver receiver;
    // Nothing is negotiated here: the current direction is whatever was last set
    public RtpTransceiverDirection currentDirection = RtpTransceiverDirection.SEND_RECV;
    private boolean stopped;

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

    public RtpTransceiverDirection getCurrentDirection() {
        return currentDirection;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void stop() {
        stopped = true;
        currentDirection = RtpTransceiverDirection.STOPPED;
    }

    public enum RtpTransceiverDirection {
        SEND_RECV, SEND_ONLY, RECV_ONLY, INACTIVE, STOPPED
    }
}
