// Stands in for the WebRTC library's VideoFileRenderer: writes frames as Y4M FRAME records to a stream.
package com.voximplant.webrtc;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class VideoFileRenderer {
    private final OutputStream out;
    public int frameCount;

    /**
     * Unlike WebRTC's class, which opens a file, writes a Y4M header and scales frames to a set
     * size, this stub writes no header and never scales.
     */
    public VideoFileRenderer(OutputStream out) {
        this.out = out;
    }

    /** File-thread step of onFrame: writes the buffer rotated upright as one FRAME record, then releases it. */
    public static void d(VideoFileRenderer renderer, VideoFrame.I420Buffer i420, VideoFrame frame) {
        int w = i420.width;
        int h = i420.height;
        try {
            renderer.out.write("FRAME\n".getBytes(StandardCharsets.US_ASCII));
            renderer.out.write(rotate(i420.y, w, h, frame.rotation));
            renderer.out.write(rotate(i420.u, (w + 1) / 2, (h + 1) / 2, frame.rotation));
            renderer.out.write(rotate(i420.v, (w + 1) / 2, (h + 1) / 2, frame.rotation));
        } catch (IOException e) {
            throw new RuntimeException("Error writing video to disk", e);
        }
        i420.release();
        renderer.frameCount++;
    }

    private static byte[] rotate(byte[] plane, int w, int h, int rotation) {
        int outWidth = rotation % 180 == 0 ? w : h;
        byte[] rotated = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rx = rotation == 90 ? h - 1 - y : rotation == 180 ? w - 1 - x : rotation == 270 ? y : x;
                int ry = rotation == 90 ? x : rotation == 180 ? h - 1 - y : rotation == 270 ? w - 1 - x : y;
                rotated[ry * outWidth + rx] = plane[y * w + x];
            }
        }
        return rotated;
    }
}
