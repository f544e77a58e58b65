package app.platform.bridge;

import android.util.Log;
import dispatch.QualitySeverity;

/** Small helpers for the plugin bridge. */
public final class BridgeUtils {
    private static final String TAG = "BridgeUtils";

    private BridgeUtils() {
    }

    /** The severity as the channel sends it: its position NONE 0, MINOR 1, MAJOR 2, CRITICAL 3. */
    public static Integer severityValue(QualitySeverity severity) {
        return severity.ordinal();
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
