package camera;

/** A camera session, reaching its owner through sessionRef. */
public class CameraSession {
    public final SessionRef sessionRef;

    public CameraSession(CameraSessionOwner owner) {
        this.sessionRef = new SessionRef(owner);
    }
}
