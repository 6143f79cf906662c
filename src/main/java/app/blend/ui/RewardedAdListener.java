/*
 * Drives the rewarded-video flow that ActivityStateClickListener starts. It shows the ad when it
 * is ready, marks an earned reward on the activity, and on dismissal moves on only if a reward was
 * earned. The activity's videoPending and rewardEarned flags are the shared state.
 */
package app.blend.ui;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.chrisblend.ChristmasBlendActivity;

import app.ads.RewardedVideoManager;
import app.photo.util.PhotoUtils;
import app.photo.util.PrefsHelper;

/**
 * Callback from RewardedVideoManager after the rewarded ad flow.
 *
 * @see app.ads.RewardedVideoManager.RewardedCallback
 */
public final class RewardedAdListener implements RewardedVideoManager.RewardedCallback{

    public final ChristmasBlendActivity activity;

    public RewardedAdListener(ChristmasBlendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRewardReady(RewardedAd ad) {
        // The reward callback only sets the flag; acting on it waits until onRewardDismissed,
        // after the ad has closed.
        ad.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem it) {
                // Reward earned event
                activity.rewardEarned = true;
            }
        });
    }

    @Override
    public void onRewardUnavailable() {
        PhotoUtils.showMessageToast(activity, activity.getResources().getString(R.string.loading_ads));
    }

    @Override
    public void onRewardFailed() {
        // The toast appears only while a request is pending, so a failure reported after dismissal
        // stays silent.
        if (activity.videoPending) {
            PhotoUtils.showMessageToast(activity, activity.getResources().getString(R.string.videoloadfailed));
        }
        activity.videoPending = false;
    }

    @Override
    public void onRewardDismissed() {
        activity.videoPending = false;
        if (activity.rewardEarned) {
            PrefsHelper.setPrefBoolean(activity.getApplicationContext(), "is_video_show", true);
            activity.proceedAfterReward();
        }
    }
}
