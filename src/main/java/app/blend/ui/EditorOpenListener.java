/*
 * Ad callback that starts ChristmasEditorActivity once the ad closes. The intent is built on the
 * application context but launched through the activity.
 */
package app.blend.ui;

import android.content.Intent;

import com.zalnonor.photo.chrisblend.ChristmasBlendActivity;
import com.zalnonor.photo.chrisphotoeditor.ChristmasEditorActivity;

/** AdCallback that opens the editor when the ad is closed. */
public final class EditorOpenListener implements app.ads.AdManager.AdCallback {

    public final ChristmasBlendActivity activity;

    public EditorOpenListener(ChristmasBlendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        Intent intent = new Intent(activity.getApplicationContext(), ChristmasEditorActivity.class);
        activity.startActivity(intent);
    }
}
