package audio;

/** Handed in with an audio track release; told on the releasing handler's thread once the track is released. */
public interface AudioTrackReleaser {
    void onAudioTrackReleased();
}
