package app.dispatch;

import com.voximplant.webrtc.AudioTrack;

/** An audio stream of a call. */
public abstract class AudioStream {
    public String streamId;
    public boolean remote;
    public AudioTrack track;
}
