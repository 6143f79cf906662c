package tasks;

/** The completion callback of a task; cleared (under mutex) when it no longer wants results. */
public final class ResultHolder {
    public final Object mutex = new Object();
    /**
     * Check and clear it only while holding mutex; null means the results are no longer wanted.
     */
    public ResultCallback resultCallback;

    public ResultHolder(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
}
