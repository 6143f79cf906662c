/*
 * When a native ad fails to load, retries one time through NativeAdManager.requestAd, using its
 * loading flag as the guard until showAd clears it.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class NativeLoadFailureListener extends AdListener {

    public final NativeAdManager nativeManager;

    public NativeLoadFailureListener(NativeAdManager nativeManager) {
        this.nativeManager = nativeManager;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        if (!nativeManager.loading) {
            nativeManager.loading = true;
            nativeManager.requestAd();
        }
    }
}
