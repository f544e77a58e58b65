/*
 * Holds one received video stream with its EGL context, transceiver mid and the sinks that render
 * it.
 */
package app.dispatch;

import com.voximplant.webrtc.EglBase;
import com.voximplant.webrtc.VideoSink;
import com.voximplant.webrtc.VideoTrack;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A video stream received on a transceiver; its sinks render it. */
public class RemoteVideoStream {
    public final EglBase eglBase;
    public final String mid;
    /**
     * Must be set before onRemoteVideoStreamAdded, which keys a ConcurrentHashMap by it; a null id
     * would throw.
     */
    public String streamId;
    public VideoTrack track;
    public final List<VideoSink> sinks = new CopyOnWriteArrayList<>();

    public RemoteVideoStream(EglBase eglBase, String mid) {
        this.eglBase = eglBase;
        this.mid = mid;
    }
}
