package dispatch;

import java.util.List;

/** Statistics of one local video stream: its layers and the size it should be sent at. */
public class LocalVideoStats {
    public final List<LayerStats> layers;
    public final int targetWidth;
    public final int targetHeight;

    public LocalVideoStats(List<LayerStats> layers, int targetWidth, int targetHeight) {
        this.layers = layers;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }
}
