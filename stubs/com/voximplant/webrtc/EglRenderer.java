// Stands in for the WebRTC library's EglRenderer: keeps its frame and render listeners (no GL here).
package com.voximplant.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class EglRenderer {
    public final List<FrameListener> frameListeners = new CopyOnWriteArrayList<>();
    public final List<RenderListener> renderListeners = new CopyOnWriteArrayList<>();

    /** Render-thread step of removeFrameListener: frees the waiting caller, then drops the listener. */
    public static void h(EglRenderer renderer, CountDownLatch latch, FrameListener listener) {
        latch.countDown();
        renderer.frameListeners.remove(listener);
    }

    /** Render-thread step of removeRenderListener, the same way. */
    public static void c(EglRenderer renderer, CountDownLatch latch, RenderListener listener) {
        latch.countDown();
        renderer.renderListeners.remove(listener);
    }

    // Neither listener is called back by this stand-in, so they declare nothing.
    public interface FrameListener {
    }

    public interface RenderListener {
    }
}
