package invalidation;

/** A client of a TableTracker; its own observer is skipped when the client relays changes. */
public class InvalidationClient {
    /**
     * The tracker whose changes this client relays.
     */
    public final TableTracker tracker;

    public InvalidationClient(TableTracker tracker) {
        this.tracker = tracker;
    }

    public abstract static class ClientObserver extends TableTracker.Observer {
    }
}
