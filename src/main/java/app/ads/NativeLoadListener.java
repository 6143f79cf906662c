/*
 * Stores each loaded native ad in NativeAdManager, but passes it to the registered callback only
 * when showAd is waiting with pendingShow.
 */
package app.ads;

import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeLoadListener implements NativeAd.OnNativeAdLoadedListener {

    public final NativeAdManager nativeManager;


    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        nativeManager.nativeAd = nativeAd;
        NativeAdManager.NativeAdCallback callback = nativeManager.callback;
        if (callback != null && nativeManager.pendingShow) {
            nativeManager.loading = false;
            nativeManager.pendingShow = false;
            callback.onAdReady(nativeAd);
            // Starts loading the next ad right after this one is delivered.
            nativeManager.requestAd();
        }
    }

    public NativeLoadListener(NativeAdManager nativeManager) {
        this.nativeManager = nativeManager;
    }
}
