package camera;

import java.util.Map;

/** Keeps the frames of a camera session; update publishes them once a new one is ready. */
public class CameraController {
    public final FramePipeline pipeline = new FramePipeline();
    public volatile boolean frameReady;
    /** The frames published by the last update. */
    public volatile Map<Integer, CameraFrame> current = Map.of();

    public synchronized void update() {
        if (frameReady) {
            frameReady = false;
            current = Map.copyOf(pipeline.frames.map);
        }
    }
}
