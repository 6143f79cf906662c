/*
 * Reports whether the package com.android.vending is installed, by asking the package manager for
 * its info and treating NameNotFoundException as absent.
 */
package review;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PlayStore {
    /** True when the Play Store app is installed. */
    public static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
