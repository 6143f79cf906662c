/*
 * Drives the rewarded-ad flow for the download screen through two flags on that activity:
 * isAdRequested, which the caller sets before the ad is requested, and isDialogShown, which
 * records whether the current video earned its reward.
 */
package evnelio;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.christmasstickers.ChristmasDownloadSticker;

import app.ads.RewardedVideoManager;

import app.photo.util.PhotoUtils;

public final class RewardAdCallback implements RewardedVideoManager.RewardedCallback{
    public final ChristmasDownloadSticker sticker;

    public RewardAdCallback(ChristmasDownloadSticker activity) {
        sticker = activity;
    }

    @Override
    public final void onRewardDismissed() {
        sticker.isAdRequested = false;
        if (sticker.isDialogShown) {
            // Only a video whose reward was earned leads to the download; dismissing it early just
            // clears the request flag.
            ChristmasDownloadSticker.onDownloadClicked(sticker);
        }
    }

    @Override
    public final void onRewardFailed() {
        // The failure toast appears only while a user-started request is pending, and the flag is
        // cleared in either case.
        if (sticker.isAdRequested) {
            PhotoUtils.showMessageToast(sticker, sticker.getResources().getString(R.string.videoloadfailed));
        }
        sticker.isAdRequested = false;
    }

    @Override
    public final void onRewardReady(RewardedAd rewardedAd) {
        // Each video has to earn its own reward.
        sticker.isDialogShown = false;
        rewardedAd.show(sticker, new OnUserEarnedRewardListener() {
            @Override
            public final void onUserEarnedReward(RewardItem rewardItem) {
                sticker.isDialogShown = true;
            }
        });
    }

    @Override
    public final void onRewardUnavailable() {
        PhotoUtils.showMessageToast(sticker, sticker.getResources().getString(R.string.loading_ads));
    }
}
