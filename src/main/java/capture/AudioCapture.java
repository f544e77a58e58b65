package capture;

import android.media.AudioFormat;
import audio.AudioSink;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import recorder.AudioRecorder;
import recorder.RecordingState;

/** One recording: DispatchTask 15 runs its loop until stopped is set. */
public class AudioCapture {
    public final AudioFormat format;
    public final CaptureCallback callback;
    public final AtomicBoolean stopped = new AtomicBoolean();
    public final AtomicBoolean paused = new AtomicBoolean();
    // Released once per resume of a paused loop
    public final Semaphore resumeSignal = new Semaphore(0);
    public AudioRecorder recorderRef;
    private final CodecFactory codecFactory;

    public AudioCapture(AudioFormat format, CodecFactory codecFactory, CaptureCallback callback) {
        this.format = format;
        this.codecFactory = codecFactory;
        this.callback = callback;
    }

    public CodecFactory getCodecFactory() {
        return codecFactory;
    }

    public void onStarted() {
        callback.session.setState(RecordingState.RECORD);
    }

    public boolean isRunning() {
        return !stopped.get();
    }

    /** Frees the recorder and closes the sink (either may be null after a failed start), then reports STOP. */
    public void release(AudioRecorder recorder, AudioSink sink) {
        if (recorder != null) {
            recorder.recorder.release();
        }
        if (sink != null) {
            sink.close();
        }
        callback.session.setState(RecordingState.STOP);
    }
}
