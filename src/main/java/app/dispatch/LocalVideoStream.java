package app.dispatch;

/** A video stream sent from this device. */
public class LocalVideoStream {
    // 1 = a camera stream (type VIDEO)
    public int kind;
}
