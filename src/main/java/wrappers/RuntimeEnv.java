/*
 * Wraps a Context so callers can ask whether the app is running as an instant app, via
 * PackageManager.isInstantApp().
 */
package wrappers;

import android.content.Context;

public final class RuntimeEnv {
    private final Context context;

    private RuntimeEnv(Context context) {
        this.context = context;
    }

    public static RuntimeEnv of(Context context) {
        return new RuntimeEnv(context);
    }

    public boolean isInstantApp() {
        return context.getPackageManager().isInstantApp();
    }
}
