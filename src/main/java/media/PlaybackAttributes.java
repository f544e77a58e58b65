package media;

import android.media.AudioAttributes;

/** How audio is played: an AudioAttributes usage and content type. */
public class PlaybackAttributes {
    private final int usage;
    private final int contentType;

    public PlaybackAttributes(int usage, int contentType) {
        this.usage = usage;
        this.contentType = contentType;
    }

    public AudioAttributes toPlatform() {
        return new AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build();
    }
}
