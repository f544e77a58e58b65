package dispatch;

import app.dispatch.AudioStream;
import app.dispatch.RemoteVideoStream;
import java.util.HashMap;
import java.util.Map;

/** Statistics of the streams received from one endpoint. */
public class EndpointStats {
    public final Map<RemoteVideoStream, RemoteVideoStats> videoStats = new HashMap<>();
    // Per received audio stream; no field of the values is read yet
    public final Map<AudioStream, Object> audioStats = new HashMap<>();
}
