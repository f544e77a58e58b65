package app.dispatch;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** A remote participant of a call and its streams. */
public class Endpoint {
    public final String endpointId;
    public final int index;
    public boolean announced;
    public final Map<String, RemoteVideoStream> videoStreams = new ConcurrentHashMap<>();
    public final Map<String, AudioStream> audioStreams = new ConcurrentHashMap<>();
    // Transceiver mids of this endpoint's media
    public final Set<String> audioMids = ConcurrentHashMap.newKeySet();
    public final Set<String> videoMids = ConcurrentHashMap.newKeySet();

    public Endpoint(String endpointId, int index) {
        this.endpointId = endpointId;
        this.index = index;
    }
}
