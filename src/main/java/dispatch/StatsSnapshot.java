package dispatch;

import app.dispatch.Endpoint;
import app.dispatch.LocalVideoStream;
import java.util.HashMap;
import java.util.Map;

/** One periodic statistics report of a call. */
public class StatsSnapshot {
    public Map<Endpoint, EndpointStats> endpointStats = new HashMap<>();
    // May be null when the report has no local video part
    public Map<LocalVideoStream, LocalVideoStats> localVideoStats = new HashMap<>();
    // Keyed by local audio stream
    public Map<Object, LocalAudioStats> localAudioStats = new HashMap<>();
    public long packetsLost;
    public long packetsReceived;
    // Seconds
    public double roundTripTime;

    @Override
    public String toString() {
        return "StatsSnapshot{endpoints=" + endpointStats.size() + ", localVideo=" + (localVideoStats == null ? 0 : localVideoStats.size())
                + ", localAudio=" + localAudioStats.size() + ", lost=" + packetsLost + ", received=" + packetsReceived
                + ", rtt=" + roundTripTime + "}";
    }
}
