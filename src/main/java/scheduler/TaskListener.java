package scheduler;

import bridge.TaskKey;

/** Told when a scheduled task has executed, and whether it wants a reschedule. */
public interface TaskListener {
    void onExecuted(TaskKey key, boolean reschedule);
}
