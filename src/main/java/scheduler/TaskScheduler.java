package scheduler;

import java.util.ArrayList;
import java.util.HashMap;

/** Runs scheduled work; keeps the running records by task name and the listeners told when one has executed. */
public class TaskScheduler {
    public static final String TAG = "TaskScheduler";
    public final Object lock = new Object();
    public final ArrayList<TaskListener> listeners = new ArrayList<>();
    /** Running records by task name; guarded by lock. */
    public final HashMap<String, ScheduledTaskRecord> running = new HashMap<>();

    public ScheduledTaskRecord find(String name) {
        return running.get(name);
    }

    public ScheduledTaskRecord remove(String name) {
        return running.remove(name);
    }
}
