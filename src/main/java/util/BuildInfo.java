package util;

import android.os.Build;

/** The device's label for logs. */
public final class BuildInfo {
    public static final String label = Build.MANUFACTURER + " " + Build.MODEL + ", API " + Build.VERSION.SDK_INT;

    private BuildInfo() {
    }
}
