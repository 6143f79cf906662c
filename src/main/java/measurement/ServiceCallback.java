package measurement;

/** Hands service events to its handler. */
public final class ServiceCallback {
    public interface Handler {
        void prepare();

        void handle(ServiceEvent event);
    }

    /**
     * Fixed at construction, so every event goes to this one handler.
     */
    public final Handler handler;

    public ServiceCallback(Handler handler) {
        this.handler = handler;
    }
}
