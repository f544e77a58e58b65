package app.call;

/** A video renderer's host; tells its size listener when the rendered frame size changes. */
public class RendererHost {
    public final SizeListener sizeListener;

    public RendererHost(SizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }
}
