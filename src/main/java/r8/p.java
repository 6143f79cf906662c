package r8;

import android.content.Context;
import android.content.pm.PackageManager;

public final class p {
    /** True when the Play Store app is installed. */
    public static boolean b(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
