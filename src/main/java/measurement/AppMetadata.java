package measurement;

/** The measured app: package, app ids and version. */
public final class AppMetadata {
    public final MeasurementService service;
    public final long version;
    public boolean started;
    public String admobAppId;
    private String packageName;
    private boolean loaded;

    public AppMetadata(MeasurementService service, long version) {
        this.service = service;
        this.version = version;
    }

    public void initialize() {
        packageName = service.context.getPackageName();
        service.markComponentInitialized();
    }

    public void start() {
        ensureLoaded();
    }

    public String getPackageName() {
        return packageName;
    }

    /** The google_app_id string resource, if the app has one. */
    public String getGmpAppId() {
        int id = service.context.getResources().getIdentifier("google_app_id", "string", service.context.getPackageName());
        return id == 0 ? null : service.context.getString(id);
    }

    public void ensureLoaded() {
        if (!loaded) {
            loaded = true;
            admobAppId = service.config.getStringSetting("com.google.android.gms.ads.APPLICATION_ID");
        }
    }
}
