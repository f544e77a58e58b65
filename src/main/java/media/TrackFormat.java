package media;

/** The format of a media track; -1 means an unset sample rate or channel count. */
public class TrackFormat {
    public int sampleRate;
    public String sampleMimeType;
    public String codecs;
    public int channelCount;

    public TrackFormat(String sampleMimeType, String codecs, int sampleRate, int channelCount) {
        this.sampleMimeType = sampleMimeType;
        this.codecs = codecs;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }
}
