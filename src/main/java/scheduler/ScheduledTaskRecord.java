package scheduler;

/** One scheduled run of a task; taskKey is the task's name. */
public class ScheduledTaskRecord {
    public final String taskKey;
    public final TaskEntry entry = new TaskEntry();

    public ScheduledTaskRecord(String taskKey) {
        this.taskKey = taskKey;
    }
}
