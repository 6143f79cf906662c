/*
 * Answers platform and manifest questions for the service through its Context: whether a package
 * is this app built debuggable, whether the API level supports triggers, and whether a permission
 * is held. It also passes on the service's worker-thread check and logger.
 */
package measurement;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/** What the app's manifest and the platform allow. */
public final class ManifestHelper {
    public final MeasurementService service;

    public ManifestHelper(MeasurementService service) {
        this.service = service;
    }

    public boolean isDebugApp(String packageName) {
        // Any package other than this app's gives false, even a debuggable one.
        return packageName.equals(service.context.getPackageName())
                && (service.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean triggersSupported() {
        // VERSION_CODES.R is API level 30.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public void checkThread() {
        service.scheduler().checkOnWorkerThread();
    }

    public MeasurementService.Logger log() {
        return service.logger();
    }

    public boolean hasPermission(String permission) {
        // True when either the calling process or this app holds the permission.
        return service.context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
