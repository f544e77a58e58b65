package bridge;

/** Identifies a scheduled task by name. */
public final class TaskKey {
    public final String name;

    public TaskKey(String name) {
        this.name = name;
    }
}
