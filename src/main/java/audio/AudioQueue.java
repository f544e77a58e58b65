package audio;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;

/** Audio items waiting for the sink; each item written takes one permit of the semaphore. */
public class AudioQueue {
    public final ConcurrentLinkedQueue<AudioItem> items = new ConcurrentLinkedQueue<>();
    public final AudioSink sink;
    public Semaphore semaphore;
    // Negative while processing is on hold
    public int pending;
    public boolean closed;

    public AudioQueue(AudioSink sink) {
        this.sink = sink;
    }

    /** Writes queued items in order while the semaphore gives permits; the rest keep waiting. */
    public synchronized void processQueue() {
        while (semaphore != null && !items.isEmpty() && semaphore.tryAcquire()) {
            sink.write(items.poll().data);
        }
    }
}
