package tasks;

/** The outcome of a finished task: the exception it failed with, or null. */
public final class ErrorInfo {
    private final Exception exception;

    /**
     * Null for a task that succeeded.
     */
    public ErrorInfo(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
