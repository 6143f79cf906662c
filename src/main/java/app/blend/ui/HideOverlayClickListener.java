/*
 * Makes the activity's overlay view INVISIBLE on click, so the view keeps its layout space;
 * nothing in this listener shows it again.
 */
package app.blend.ui;

import android.view.View;

import com.zalnonor.photo.chrisblend.ChristmasBlendActivity;

/** Hides the overlay view. */
public final class HideOverlayClickListener implements View.OnClickListener {

    public final ChristmasBlendActivity activity;

    public HideOverlayClickListener(ChristmasBlendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.overlayView.setVisibility(View.INVISIBLE);
    }
}
