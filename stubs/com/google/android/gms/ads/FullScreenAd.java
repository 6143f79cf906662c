// Part of the Google Mobile Ads stand-in (play-services-ads): what the interstitial, rewarded and app open
// ads share. Showing one runs at once: showed, (the reward,) then dismissed; without an activity the show
// fails.
package com.google.android.gms.ads;

import android.app.Activity;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Hands the loaded ad to the callback, or the no-fill error while loads are set to fail. */
    protected static <T> void deliver(AdLoadCallback<T> callback, T ad) {
        if (MobileAds.failLoadsForTest) {
            callback.onAdFailedToLoad(MobileAds.noFill());
        } else {
            callback.onAdLoaded(ad);
        }
    }

    /**
     * Callbacks run before this returns, while real ads fire them later, as the ad plays.
     */
    protected void present(Activity activity, Runnable reward) {
        FullScreenContentCallback cb = callback;
        if (activity == null) {
            if (cb != null) {
                cb.onAdFailedToShowFullScreenContent(new AdError("The activity is null."));
            }
            return;
        }
        if (cb != null) {
            cb.onAdShowedFullScreenContent();
        }
        if (reward != null) {
            reward.run();
        }
        if (cb != null) {
            cb.onAdDismissedFullScreenContent();
        }
    }
}
