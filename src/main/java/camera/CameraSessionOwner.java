package camera;

/** Owns a camera session: its controller and the id of the session it runs. */
public class CameraSessionOwner {
    public final CameraController controller;
    public volatile String sessionId;

    public CameraSessionOwner(CameraController controller) {
        this.controller = controller;
    }
}
