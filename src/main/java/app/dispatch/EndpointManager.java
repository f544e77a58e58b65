package app.dispatch;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** A call's endpoints; defaultId names the one media goes to when no mid matches. */
public class EndpointManager {
    public final CopyOnWriteArrayList<Endpoint> all = new CopyOnWriteArrayList<>();
    public final HashMap<String, EndpointStreams> streamsByEndpoint = new HashMap<>();
    public String defaultId;
    private final String logPrefix;

    public EndpointManager(String logPrefix) {
        this.logPrefix = logPrefix;
    }

    public Endpoint findById(String id) {
        for (Endpoint e : all) {
            if (e.endpointId.equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** The endpoint owning the transceiver mid, among its video mids when video, else its audio mids. */
    public Endpoint findByMid(String mid, boolean video) {
        for (Endpoint e : all) {
            if ((video ? e.videoMids : e.audioMids).contains(mid)) {
                return e;
            }
        }
        return null;
    }

    public String logPrefix() {
        return logPrefix + "EndpointManager: ";
    }
}
