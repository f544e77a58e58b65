package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import dispatch.DispatchTask;
import playback.NetworkMonitor;

/**
 * Kind 5 (the only one built): registered for CONNECTIVITY_CHANGE, it detects the network type
 * anew (DispatchTask 25) on the monitor's executor for each broadcast.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    public final NetworkMonitor monitor;

    public NetworkChangeReceiver(int kind, NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        monitor.executor.execute(new DispatchTask(25, this, context));
    }
}
