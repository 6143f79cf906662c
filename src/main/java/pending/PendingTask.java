/*
 * A unit of work whose execute call yields a PendingResultValue.
 */
package pending;

public interface PendingTask {
    PendingResultValue execute();
}
