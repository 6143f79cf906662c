/*
 * Handles the buttons on the download screen's bottom sheet. Every mode hides the sheet, and mode
 * 0 also starts a rewarded ad for that screen.
 */
package evnelio;

import android.view.View;

import app.ads.RewardedVideoManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zalnonor.photo.christmasstickers.ChristmasDownloadSticker;

public final class StateClickListener implements View.OnClickListener{
    public final int mode;
    public final ChristmasDownloadSticker christmasDownloadSticker;

    public StateClickListener(ChristmasDownloadSticker activity, int mode) {
        this.mode = mode;
        christmasDownloadSticker = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode){
            case 0:
                christmasDownloadSticker.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                // This is set before showAd so that RewardAdCallback treats a later failure as
                // user-requested and shows its toast.
                christmasDownloadSticker.isAdRequested = true;
                RewardedVideoManager.getInstance().showAd(christmasDownloadSticker.getApplicationContext(), new RewardAdCallback(christmasDownloadSticker));
                return;
            default:
                // Any mode other than 0 only closes the sheet.
                christmasDownloadSticker.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                return;
        }
    }
}
