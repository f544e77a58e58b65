package codec;

import android.media.MediaFormat;
import audio.AudioSink;

/** What a codec factory made for a recording: the sink taking its bytes and the codec's format. */
public class CreateResult {
    public final AudioSink sink;
    public final MediaFormat format;

    public CreateResult(AudioSink sink, MediaFormat format) {
        this.sink = sink;
        this.format = format;
    }
}
