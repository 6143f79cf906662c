/*
 * Static checks on the app's package: whether the measurement receiver and service components are
 * declared and enabled, and whether the stored app ids differ from the current ones.
 */
package measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class PackageUtils {
    public static boolean hasReceiver(Context context) {
        try {
            // NameNotFoundException means the component is not in the manifest, which gives false;
            // otherwise the result is the component's enabled attribute.
            return context.getPackageManager().getReceiverInfo(new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementReceiver"), 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasService(Context context) {
        try {
            return context.getPackageManager().getServiceInfo(new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"), 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when a stored app id (GMP first, else AdMob) differs from the current one. */
    public static boolean appIdChanged(String gmpAppId, String storedGmpAppId, String admobAppId, String storedAdmobAppId) {
        // Example: current "a" and stored "b" give true; current "a" with an empty stored id gives
        // false, since there was no earlier id. With no current GMP id, the check moves to the
        // AdMob pair, and both AdMob ids must be present.
        if (!TextUtils.isEmpty(gmpAppId)) {
            return !TextUtils.isEmpty(storedGmpAppId) && !gmpAppId.equals(storedGmpAppId);
        }
        return !TextUtils.isEmpty(admobAppId) && !TextUtils.isEmpty(storedAdmobAppId) && !admobAppId.equals(storedAdmobAppId);
    }
}
