package records;

import scheduler.TaskEntry;

/** A task to run once: its entry's state and the computation that gives its value. */
public class TaskRecord {
    public final TaskEntry entry = new TaskEntry();
    public final Computation source;

    public TaskRecord(Computation source) {
        this.source = source;
    }
}
