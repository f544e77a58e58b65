// Stands in for the WebRTC library's VideoFrame: an I420 buffer and its rotation.
package com.voximplant.webrtc;

public class VideoFrame {
    public final I420Buffer buffer;
    // Clockwise degrees: 0, 90, 180 or 270
    public final int rotation;

    public VideoFrame(I420Buffer buffer, int rotation) {
        this.buffer = buffer;
        this.rotation = rotation;
    }

    /** Tightly packed Y, U and V planes; U and V are half size, rounded up. */
    public static class I420Buffer {
        public final int width;
        public final int height;
        public final byte[] y;
        public final byte[] u;
        public final byte[] v;
        public boolean released;

        public I420Buffer(int width, int height, byte[] y, byte[] u, byte[] v) {
            this.width = width;
            this.height = height;
            this.y = y;
            this.u = u;
            this.v = v;
        }

        public void release() {
            released = true;
        }
    }
}
