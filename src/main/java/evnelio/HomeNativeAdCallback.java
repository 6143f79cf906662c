/*
 * Keeps the most recently delivered native ad on the home activity; when no ad is available
 * nothing changes, so any earlier ad stays stored.
 */
package evnelio;

import com.google.android.gms.ads.nativead.NativeAd;
import com.zalnonor.photo.christmasstickers.ChristmasStickerHome;

import app.ads.NativeAdManager;

public final class HomeNativeAdCallback implements NativeAdManager.NativeAdCallback{
    public final ChristmasStickerHome home;

    public HomeNativeAdCallback(ChristmasStickerHome activity) {
        home = activity;
    }

    @Override
    public final void onAdReady(NativeAd nativeAd) {
        home.nativeAd = nativeAd;
    }

    @Override
    public final void onAdUnavailable() {
    }
}
