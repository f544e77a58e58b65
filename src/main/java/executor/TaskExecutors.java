package executor;

/** The shared executors; delegate posts to the main thread. */
public class TaskExecutors {
    private static final TaskExecutors INSTANCE = new TaskExecutors();

    public MainThreadExecutor delegate = new MainThreadExecutor();

    public static TaskExecutors getInstance() {
        return INSTANCE;
    }
}
