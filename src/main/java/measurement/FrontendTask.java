package measurement;

/** Work the frontend runs off the worker thread; kind 0 checks for trigger URIs, none here. */
public final class FrontendTask implements Runnable {
    /**
     * Neither argument is kept; run does nothing for any kind.
     */
    public FrontendTask(AnalyticsFrontend frontend, int kind) {
    }

    @Override
    public void run() {
    }
}
