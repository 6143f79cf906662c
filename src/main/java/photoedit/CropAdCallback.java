package photoedit;

import android.content.Intent;

import com.zalnonor.photo.chrisblend.ChristmasBlendActivity;
import com.zalnonor.photo.chrisblend.CropActivity;
import com.zalnonor.photo.chrisphotoeditor.ChristmasEditorActivity;

import app.ads.AdManager;

/** After the crop's interstitial: type 0 opens the blend screen, type 1 the editor; both read "CreatedPic". */
public final class CropAdCallback implements AdManager.AdCallback {
    public final CropActivity activity;

    public CropAdCallback(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // Any cropType other than 0 opens the editor.
        Class<?> next = activity.cropType == 0 ? ChristmasBlendActivity.class : ChristmasEditorActivity.class;
        activity.startActivity(new Intent(activity, next));
        // The crop screen is closed, so back does not return to it.
        activity.finish();
    }
}
