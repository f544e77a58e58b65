package app.dispatch;

import com.voximplant.sdk.internal.q_2;
import com.voximplant.webrtc.IceCandidate;
import com.voximplant.webrtc.PeerConnection;
import gateway.GatewayConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/** One call (state 3 = connected, 4 = reconnecting); the constructor registers it with its manager. */
public class CallSession {
    public int state;
    public final String callId;
    public final CallManager manager;
    public final GatewayConnection signaling;
    public final ScheduledExecutorService executor;
    public final EventSink eventSink;
    public final EndpointManager endpoints;
    public final PeerConnectionState peer;
    public final PeerConnection peerConnection;
    // Call actions and requests waiting their turn
    public final Queue<Object> queuedRequests = new ConcurrentLinkedQueue<>();
    // Local ICE candidates waiting for the candidate timer
    public final Queue<IceCandidate> localCandidates = new ConcurrentLinkedQueue<>();
    public PeerConnection.IceConnectionState iceState;
    public boolean iceFailed;
    public boolean mediaConnected;
    public boolean iceRestarting;
    public ScheduledFuture<?> candidateTimer;
    public ScheduledFuture<?> iceTimeout;
    public ScheduledFuture<?> statsTask;
    public int statsCount;
    // Every statsInterval-th statistics snapshot is emitted as a CallStatsEvent; 0 never
    public int statsInterval;
    public CallQualityMonitor qualityMonitor;
    public ReconnectEvaluator reconnect;
    public Object mediaSession;
    public String localSdp;
    private final Map<String, String> headers = new HashMap<>();

    public CallSession(CallManager manager, String callId, GatewayConnection signaling,
                       ScheduledExecutorService executor, EventSink eventSink) {
        this.manager = manager;
        this.callId = callId;
        this.signaling = signaling;
        this.executor = executor;
        this.eventSink = eventSink;
        endpoints = new EndpointManager(logTag());
        peer = new PeerConnectionState(this, callId, signaling);
        peerConnection = peer.peerConnection;
        manager.calls.put(callId, this);
    }

    /** The entries whose name starts with "X-" (custom headers), or all entries when keepReserved. */
    public static Map<String, String> filterHeaders(Map<String, String> headers, boolean keepReserved) {
        Map<String, String> out = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (keepReserved || e.getKey().startsWith("X-")) {
                    out.put(e.getKey(), e.getValue());
                }
            }
        }
        return out;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setLocalSdp(String sdp) {
        localSdp = sdp;
    }

    public String logTag() {
        return "Call [" + callId + "]: ";
    }

    // The same prefix under the name MultiPurposeHandler uses
    public String logPrefix() {
        return logTag();
    }

    /** Attaches the stream to the endpoint that owns the mid, else to the default endpoint. */
    public void onRemoteVideoStreamAdded(RemoteVideoStream stream, String mid) {
        Endpoint endpoint = endpoints.findByMid(mid, true);
        if (endpoint == null) {
            endpoint = endpoints.findById(endpoints.defaultId);
        }
        if (endpoint == null) {
            q_2.b(logTag() + "onRemoteVideoStreamAdded: no endpoint for mid " + mid);
            return;
        }
        endpoint.videoStreams.put(stream.streamId, stream);
    }

    // Only logs: nothing else in the call waits for ICE to connect.
    public void onIceConnected() {
        q_2.a(logTag() + "onIceConnected");
    }

    public void updateIceRestart(boolean restarting) {
        iceRestarting = restarting;
    }
}
