/*
 * Describes the measured app for the service. The package name and the google_app_id resource come
 * from the service's Context, and the application id comes from the settings Bundle.
 */
package measurement;

/** The measured app: package, app ids and version. */
public final class AppMetadata {
    public final MeasurementService service;
    public boolean started;
    public String admobAppId;

    public AppMetadata(MeasurementService service, long version) {
        this.service = service;
    }

    public void initialize() {
        // Adds one to the service's count of initialized components.
        service.markComponentInitialized();
    }

    public void start() {
    }

    public String getPackageName() {
        return service.context.getPackageName();
    }

    /** The google_app_id string resource, if the app has one. */
    public String getGmpAppId() {
        int id = service.context.getResources().getIdentifier("google_app_id", "string", service.context.getPackageName());
        // getIdentifier returns 0 when no such string resource exists, which gives null here.
        return id == 0 ? null : service.context.getString(id);
    }

    public void ensureLoaded() {
        // Set to null when the settings lack the key, and stays null until this method runs.
        admobAppId = service.config.getStringSetting("com.google.android.gms.ads.APPLICATION_ID");
    }
}
