/*
 * Reacts when a shown rewarded ad closes or fails to show. It clears the manager's ad so that
 * loadAd can fetch another, and reports the outcome once to the registered callback before
 * clearing it.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class RewardedFullScreenCallback extends FullScreenContentCallback {

    public final RewardedVideoManager manager;
    public final Context context;

    public RewardedFullScreenCallback(RewardedVideoManager manager, Context context) {
        this.manager  = manager;
        this.context  = context;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // no-op
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        manager.rewardedAd = null;
        if (manager.callback != null) {
            manager.callback.onRewardDismissed();
            manager.callback = null;
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        manager.rewardedAd = null;
        if (manager.callback != null) {
            manager.callback.onRewardFailed();
            manager.callback = null;
            // Only a failure reloads here; after a dismissal, the next showAd starts the load.
            manager.loadAd(context);
        }
    }
}
