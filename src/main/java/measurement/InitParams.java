package measurement;

/** What the service is started with: the library version and the caller's parameters. */
public final class InitParams {
    public final long version;
    public final InitializationParams initializationParams;

    /**
     * Both values are stored as given, and neither is checked for null.
     */
    public InitParams(long version, InitializationParams initializationParams) {
        this.version = version;
        this.initializationParams = initializationParams;
    }
}
