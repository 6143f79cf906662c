/*
 * Loads rewarded ads through one shared RewardedVideoManager and hands them to a RewardedCallback
 * instead of showing them itself. showAd gives the caller the held ad. When no ad is held, it
 * reports the ad as unavailable and starts loadAd, and leaves the callback registered so that a
 * later successful load still reaches it. RewardedFullScreenCallback handles closing or failing
 * ads. A failed load retries one time after five seconds through RewardedRetryTimer.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.zalnonor.photo.MyApplication;

public final class RewardedVideoManager {

    public static RewardedVideoManager instance;
    public RewardedAd rewardedAd;
    public RewardedCallback callback;
    /**
     * Limits failed loads to one timed retry, until showAd clears it.
     */
    public boolean retryPending = false;
    /**
     * False while a request is in flight, so loadAd calls do not overlap.
     */
    public boolean canRequest = true;
    public static String rewardUnitId =""  ;

    public static RewardedVideoManager getInstance() {
        rewardUnitId = MyApplication.remoteConfig.getString("CPE_S_RewardVideo");
        if (instance == null) instance = new RewardedVideoManager();
        return instance;
    }

    public interface RewardedCallback {
        void onRewardReady(RewardedAd ad);

        void onRewardUnavailable();

        void onRewardDismissed();

        void onRewardFailed();

    }

    public void showAd(Context context, RewardedCallback callback) {
        retryPending = false;
        if (rewardedAd != null) {
            this.callback = callback;
            // The full-screen callback is attached before the ad is handed over, so a dismissal or
            // failure is reported even if the caller shows it at once.
            rewardedAd.setFullScreenContentCallback(new RewardedFullScreenCallback(this, context));
            this.callback.onRewardReady(rewardedAd);
        } else {
            this.callback = callback;
            this.callback.onRewardUnavailable();
            loadAd(context);
        }
    }

    public void loadAd(Context context) {
        // Nothing is requested without a context, with an ad already held, with ads removed, or
        // while a request is pending.
        if (context == null || rewardedAd != null || MyApplication.adsRemoved || !canRequest) return;
        canRequest = false;
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedVideoManager manager = this;
        RewardedAd.load(context, rewardUnitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                canRequest = true;
                rewardedAd = ad;
                // A caller still waiting after showAd gets the ad as soon as it arrives.
                if (callback != null) {
                    ad.setFullScreenContentCallback(new RewardedFullScreenCallback(manager, context));
                    callback.onRewardReady(rewardedAd);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                canRequest = true;
                rewardedAd = null;
                if (callback != null) {
                    callback.onRewardFailed();
                    // Cleared so that the failure is reported once and a later load does not hand
                    // an ad to this caller.
                    callback = null;
                }
                if (!retryPending) {
                    retryPending = true;
                    new RewardedRetryTimer(manager, context).start();
                }
            }
        });
    }
}
