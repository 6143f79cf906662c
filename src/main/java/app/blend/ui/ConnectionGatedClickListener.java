/*
 * When offline, a click only shows a no-connection toast. When online, it resets the paging flags,
 * toggles the bottom panel and starts a background load.
 */
package app.blend.ui;

import android.view.View;

import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.chrisblend.ChristmasBlendActivity;

import app.photo.util.PhotoUtils;

public final class ConnectionGatedClickListener implements View.OnClickListener {

    public final ChristmasBlendActivity activity;

    public ConnectionGatedClickListener(ChristmasBlendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (PhotoUtils.isNetworkConnected(this.activity)) {
            // Resetting these before loadBackgrounds means an earlier no-more-items result does
            // not carry over.
            activity.hasMore = true;
            activity.isLoading = false;
            View panel = activity.bottomPanel;
            // Only INVISIBLE counts as hidden; any other state, GONE included, goes to hideView.
            if (panel.getVisibility() == View.INVISIBLE) {
                panel.startAnimation(activity.showAnimation());
                panel.setVisibility(View.VISIBLE);
            } else {
                activity.hideView(panel);
            }
            this.activity.loadBackgrounds();
            return;
        }
        PhotoUtils.showMessageToast(this.activity, this.activity.getResources().getString(R.string.no_connection));
    }
}
