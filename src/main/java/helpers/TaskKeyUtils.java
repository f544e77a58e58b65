package helpers;

import android.media.AudioManager;

/** The app's AudioManager, kept once DispatchTask 21 has fetched it. */
public final class TaskKeyUtils {
    public static AudioManager audioManager;

    private TaskKeyUtils() {
    }
}
