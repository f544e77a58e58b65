// Stands in for the WebRTC library's SessionDescription class: an SDP text and its type.
package com.voximplant.webrtc;

public class SessionDescription {
    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }

    public enum Type {
        OFFER, PRANSWER, ANSWER
    }
}
