package pending;

/** A result that holds resources until released. */
public interface PendingResultRef {
    /**
     * After this the result is not to be used any more.
     */
    void release();
}
