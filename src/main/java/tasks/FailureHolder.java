package tasks;

/** The failure callback of a task; cleared (under lock) when it no longer wants results. */
public final class FailureHolder {
    public final Object lock = new Object();
    /**
     * Check and clear it only while holding lock; null means the results are no longer wanted.
     */
    public FailureCallback failureCallback;

    public FailureHolder(FailureCallback failureCallback) {
        this.failureCallback = failureCallback;
    }
}
