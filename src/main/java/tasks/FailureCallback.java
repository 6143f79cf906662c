/*
 * Callback told the exception that a task failed with.
 */
package tasks;

public interface FailureCallback {
    void onFailure(Exception e);
}
