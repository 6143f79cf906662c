/*
 * Hides the activity's bottom panel through hideView on every click; unlike
 * ConnectionGatedClickListener, it never shows the panel.
 */
package app.blend.ui;

import android.view.View;

import com.zalnonor.photo.chrisblend.ChristmasBlendActivity;

public final class PanelToggleClickListener implements View.OnClickListener{
    public final ChristmasBlendActivity activity;

    public PanelToggleClickListener(ChristmasBlendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.hideView(activity.bottomPanel);
    }
}
