package app.call;

import media.FrameSize;

/** Told the new frame size of a renderer; handed in by the caller. */
public interface SizeListener {
    void onSizeChanged(FrameSize size);
}
