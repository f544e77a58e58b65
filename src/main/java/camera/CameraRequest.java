package camera;

/** A capture request: its id and the frame it produced, if any. */
public class CameraRequest {
    private final int id;
    private final CameraFrame frame;

    public CameraRequest(int id, CameraFrame frame) {
        this.id = id;
        this.frame = frame;
    }

    public int id() {
        return id;
    }

    public CameraFrame frame() {
        return frame;
    }
}
