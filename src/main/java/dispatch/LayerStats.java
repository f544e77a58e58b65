package dispatch;

/** The encoded size of one layer of a local video stream. */
public class LayerStats {
    public final int width;
    public final int height;

    public LayerStats(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
