/*
 * A single shared instance, reached through get(), writes debug messages to android.util.Log under
 * the caller's tag.
 */
package worklog;

import android.util.Log;

/** The scheduler's logger, onto android.util.Log. */
public class WorkLogger {
    private static final WorkLogger INSTANCE = new WorkLogger();

    public static WorkLogger get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
