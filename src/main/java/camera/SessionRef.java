package camera;

/** A camera session's link to its owner. */
public class SessionRef {
    public final CameraSessionOwner owner;

    public SessionRef(CameraSessionOwner owner) {
        this.owner = owner;
    }
}
