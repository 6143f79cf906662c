package measurement;

/** Connects a SchedulingHelper to the remote service. */
public final class ServiceConnectionHelper {
    public final SchedulingHelper client;
    public boolean connecting;

    public ServiceConnectionHelper(SchedulingHelper client) {
        // The helper this connection serves, stored as given.
        this.client = client;
    }
}
