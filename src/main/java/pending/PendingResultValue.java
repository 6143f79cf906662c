package pending;

/** What a PendingTask gives. */
public interface PendingResultValue {
}
