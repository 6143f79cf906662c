/*
 * Toggles the activity's options panel on each click, hiding it with the activity's hide animation
 * when it is visible and otherwise showing it with the show animation.
 */
package app.blend.ui;

import android.view.View;

import com.zalnonor.photo.chrisblend.ChristmasBlendActivity;

public final class AnimatedPanelClickListener implements View.OnClickListener {

    public final ChristmasBlendActivity activity;


    public AnimatedPanelClickListener(ChristmasBlendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.optionsPanel.getVisibility() == View.VISIBLE) {
            activity.optionsPanel.startAnimation(activity.hideAnimation());
            this.activity.optionsPanel.setVisibility(View.GONE);
            return;
        }
        // The show path makes the panel visible before animating, while the hide path animates
        // first and then removes it.
        this.activity.optionsPanel.setVisibility(View.VISIBLE);
        activity.optionsPanel.startAnimation(activity.showAnimation());
    }
}
