package tasks;

/** Completes a task with an exception. */
public class TaskSource {
    private volatile Exception exception;

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
