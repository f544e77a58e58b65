package audio;

/** One chunk of audio bytes waiting in an AudioQueue. */
public class AudioItem {
    public final byte[] data;

    public AudioItem(byte[] data) {
        this.data = data;
    }
}
