package dispatch;

/** Statistics of one local audio stream. */
public class LocalAudioStats {
    public final double audioLevel;

    public LocalAudioStats(double audioLevel) {
        this.audioLevel = audioLevel;
    }
}
