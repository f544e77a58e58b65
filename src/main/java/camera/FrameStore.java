package camera;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The stored frames by request id. */
public class FrameStore {
    public final Map<Integer, CameraFrame> map = new ConcurrentHashMap<>();
}
