package recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import java.util.Arrays;

/** Microphone input through an AudioRecord at the codec format's rate and channel count. */
public class AudioRecorder {
    public final AudioRecord recorder;
    private final byte[] buffer;

    public AudioRecorder(AudioFormat format, MediaFormat codecFormat) {
        int rate = codecFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = codecFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1
                ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int size = AudioRecord.getMinBufferSize(rate, channels, format.getEncoding());
        // AudioRecord rejects an error code given as the size
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, channels, format.getEncoding(), size);
        buffer = new byte[size];
    }

    /** The bytes of one read; empty when nothing was read. */
    public byte[] readBuffer() {
        int read = recorder.read(buffer, 0, buffer.length);
        if (read < 0) {
            throw new IllegalStateException("AudioRecord read failed: " + read);
        }
        return Arrays.copyOf(buffer, read);
    }
}
