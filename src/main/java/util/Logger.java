/*
 * Passes warnings straight to android.util.Log at warn level.
 */
package util;

import android.util.Log;

public class Logger {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
