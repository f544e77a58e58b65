package util;

import bridge.TaskKey;

public final class TaskKeyUtils {
    private TaskKeyUtils() {
    }

    /** The key of the task a record names. */
    public static TaskKey keyOf(String taskName) {
        return new TaskKey(taskName);
    }
}
