package results;

/** A value handed to a Dispatcher.Listener. */
public final class Result {
    /**
     * Any object; the listener decides what to make of it.
     */
    public final Object value;

    public Result(Object value) {
        this.value = value;
    }
}
