/*
 * Forwards a click to the activity's static closePanel helper, passing the activity it was built
 * with; the listener keeps no state of its own.
 */
package app.blend.ui;

import android.view.View;

import com.zalnonor.photo.chrisblend.ChristmasBlendActivity;

/** Delegates to {@link ChristmasBlendActivity#closePanel}. */
public final class BlendToggleClickListener implements View.OnClickListener {

    public final ChristmasBlendActivity activity;

    public BlendToggleClickListener(ChristmasBlendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ChristmasBlendActivity.closePanel(activity);
    }
}
