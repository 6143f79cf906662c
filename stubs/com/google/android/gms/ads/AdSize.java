// Stand-in for Google Mobile Ads' AdSize (play-services-ads): sizes in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** An anchored banner as wide as asked, 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The real height varies with the screen and the width asked.
        return new AdSize(50);
    }

    public int getHeight() {
        return height;
    }
}
