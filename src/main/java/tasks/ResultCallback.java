/*
 * Callback told a finished task's outcome as an ErrorInfo, which holds its exception or null.
 */
package tasks;

public interface ResultCallback {
    void onComplete(ErrorInfo result);
}
