/*
 * Paired with ShowOptionClickListener: it sets the activity's isOptionShown flag to false and then
 * asks the static refreshOptions helper to update the activity's options display.
 */
package app.blend.ui;

import android.view.View;

import com.zalnonor.photo.chrisblend.ChristmasBlendActivity;

/**
 * Sets {@code isOptionShown} false and refreshes the UI.
 */
public final class HideOptionClickListener implements View.OnClickListener {

    public final ChristmasBlendActivity activity;

    public HideOptionClickListener(ChristmasBlendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.isOptionShown = false;
        ChristmasBlendActivity.refreshOptions(activity);
    }
}
