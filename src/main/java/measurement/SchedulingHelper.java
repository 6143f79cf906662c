/*
 * Tracks the remote service link as a ServiceResponse field that may be null: connected means the
 * field is set, and resetConnection clears it. prepare counts the helper as an initialized
 * component, and verifyWorkerThread throws when called on the main thread.
 */
package measurement;

/** The connection to the remote measurement service; none can be bound here. */
public final class SchedulingHelper {
    private final MeasurementService owner;
    public ServiceResponse service;

    public SchedulingHelper(MeasurementService owner) {
        this.owner = owner;
    }

    public void prepare() {
        owner.markComponentInitialized();
    }

    public boolean isConnected() {
        return service != null;
    }

    public void resetConnection() {
        service = null;
    }

    public void startConnection() {
    }

    public MeasurementService.Logger getLogger() {
        return owner.logger();
    }

    public void verifyWorkerThread() {
        owner.scheduler().checkOnWorkerThread();
    }

    public void restartIdleTimer() {
    }

    public void processQueue() {
    }
}
