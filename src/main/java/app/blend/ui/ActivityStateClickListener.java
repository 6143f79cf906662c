package app.blend.ui;

import android.view.View;

import app.ads.RewardedVideoManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zalnonor.photo.chrisblend.ChristmasBlendActivity;

/**
 * Sets bottom sheet hidden. When mode is 0, also requests a rewarded video ad; otherwise just hides.
 */
public final class ActivityStateClickListener implements View.OnClickListener {

    public final ChristmasBlendActivity activity;
    /**
     * 0 picks the rewarded-video path. Any other value only hides the sheet.
     */
    public final int mode;

    public ActivityStateClickListener(ChristmasBlendActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:
                activity.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                // Set before the ad request, so RewardedAdListener shows its failure toast only
                // for a video asked for here.
                activity.videoPending = true;
                // A reward from an earlier video must not unlock this one.
                activity.rewardEarned = false;
                RewardedVideoManager.getInstance().showAd(
                        activity.getApplicationContext(),
                        new RewardedAdListener(activity)
                );
                break;
            default:
                activity.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
        }
    }
}
