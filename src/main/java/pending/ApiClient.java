package pending;

/** The API client a pending task ran for; dropFinishedTask() drops the finished task from it. */
public interface ApiClient {
    /**
     * Called once the pending task has finished.
     */
    void dropFinishedTask();
}
