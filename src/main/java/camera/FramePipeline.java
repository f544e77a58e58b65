package camera;

/** A controller's frame pipeline. */
public class FramePipeline {
    public final FrameStore frames = new FrameStore();
}
