package camera;

/** One frame a camera request produced. */
public class CameraFrame {
}
