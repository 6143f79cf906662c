// Stand-in for Google Mobile Ads' MobileAds (play-services-ads, not on Maven Central): initialisation
// completes at once. Every ad load of this stand-in succeeds at once unless a test sets failLoadsForTest.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Set only by tests: every ad load then fails with a no-fill error. */
    public static boolean failLoadsForTest = false;

    /**
     * This calls back before returning, while the real SDK initialises asynchronously.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus() {
            });
        }
    }

    /** The error a failed load reports. */
    static LoadAdError noFill() {
        return new LoadAdError("No fill.");
    }
}
