package playback;

import java.util.concurrent.Executor;

/** Keeps the device's current network type (DispatchTask 25's values), detected on its executor. */
public class NetworkMonitor {
    public final Executor executor;
    public volatile int networkType;

    public NetworkMonitor(Executor executor) {
        this.executor = executor;
    }

    public void updateType(int networkType) {
        this.networkType = networkType;
    }
}
