package measurement;

/** Work the frontend runs off the worker thread; kind 0 checks for trigger URIs. */
public final class FrontendTask implements Runnable {
    private final AnalyticsFrontend frontend;
    private final int kind;

    public FrontendTask(AnalyticsFrontend frontend, int kind) {
        this.frontend = frontend;
        this.kind = kind;
    }

    @Override
    public void run() {
        frontend.service.logger().verbose.log("Frontend task", kind, frontend.service.preferences().triggerUris.get());
    }
}
