package callbacks;

import android.app.Activity;

import com.zalnonor.photo.cutout.ChristCutActivity;

import app.ads.AdManager;

/* After the save interstitial the cut-out goes back to its caller, which reads "CutCut". */
public final class AdShowCallback implements AdManager.AdCallback {
    public final ChristCutActivity activity;

    public AdShowCallback(ChristCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdClosed() {
        // The result is set before finish so the caller receives RESULT_OK; no data Intent is
        // attached.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
