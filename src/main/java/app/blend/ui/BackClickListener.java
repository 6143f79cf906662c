/*
 * Routes a button click to the activity's own back handling, so the button behaves the same as the
 * system back key.
 */
package app.blend.ui;

import android.view.View;

import com.zalnonor.photo.chrisblend.ChristmasBlendActivity;

/** Delegates to {@link ChristmasBlendActivity#onBackPressed()}. */
public final class BackClickListener implements View.OnClickListener {

    public final ChristmasBlendActivity activity;

    public BackClickListener(ChristmasBlendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
