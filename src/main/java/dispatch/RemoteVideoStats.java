package dispatch;

/** Statistics of one received video stream: the decoded frame size. */
public class RemoteVideoStats {
    public final int frameWidth;
    public final int frameHeight;

    public RemoteVideoStats(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }
}
