// Stand-in for Google Mobile Ads' AdLoader (play-services-ads): a native-ad load delivers a placeholder
// NativeAd at once (or the no-fill error while MobileAds.failLoadsForTest is set).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.nativeListener = builder.nativeListener;
        this.adListener = builder.adListener;
    }

    /** Loads complete at once, so none is ever in flight. */
    public boolean isLoading() {
        return false;
    }

    /**
     * This calls back before returning, while the real loader calls back later, after a network
     * request.
     */
    public void loadAd(AdRequest request) {
        if (MobileAds.failLoadsForTest) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(MobileAds.noFill());
            }
        } else if (nativeListener != null) {
            nativeListener.onNativeAdLoaded(NativeAd.placeholder());
        }
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
