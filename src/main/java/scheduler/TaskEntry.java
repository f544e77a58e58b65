package scheduler;

/** The run state a task record shares with whoever runs it; a futures.CancelableState asks for its cancel. */
public class TaskEntry {
    public volatile Object state;
}
