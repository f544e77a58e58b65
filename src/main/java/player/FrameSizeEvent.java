package player;

import media.FrameSize;

/** Sent to the player's listeners when the video frame size changes. */
public class FrameSizeEvent {
    public final FrameSize size;

    public FrameSizeEvent(FrameSize size) {
        this.size = size;
    }
}
