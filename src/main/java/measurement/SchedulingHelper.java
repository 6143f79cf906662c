package measurement;

/** The connection to the remote measurement service. */
public final class SchedulingHelper {
    private final MeasurementService owner;
    public ServiceResponse service;
    public long lastActivityMillis;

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

    /** No remote service can be bound here; the attempt is logged. */
    public void startConnection() {
        owner.logger().debug.log("Connecting to remote service");
    }

    public MeasurementService.Logger getLogger() {
        return owner.logger();
    }

    public void verifyWorkerThread() {
        owner.scheduler().checkOnWorkerThread();
    }

    public void restartIdleTimer() {
        lastActivityMillis = System.currentTimeMillis();
    }

    public void processQueue() {
        owner.logger().verbose.log("Processing queued service tasks");
    }
}
