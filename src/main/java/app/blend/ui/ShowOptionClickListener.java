/*
 * Counterpart of HideOptionClickListener: it sets the activity's isOptionShown flag to true and
 * then has the static refreshOptions helper update the options display.
 */
package app.blend.ui;

import android.view.View;

import com.zalnonor.photo.chrisblend.ChristmasBlendActivity;

/**
 * Sets {@code isOptionShown} true and refreshes the UI.
 */
public final class ShowOptionClickListener implements View.OnClickListener {

    public final ChristmasBlendActivity activity;

    public ShowOptionClickListener(ChristmasBlendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.isOptionShown = true;
        ChristmasBlendActivity.refreshOptions(activity);
    }
}
