package capture;

import android.media.AudioFormat;
import codec.CreateResult;

/** Makes the sink and codec format for a capture's requested format. */
public interface CodecFactory {
    CreateResult create(AudioFormat format, AudioCapture capture);
}
