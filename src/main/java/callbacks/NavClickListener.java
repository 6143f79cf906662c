/*
 * Handles two cut-out buttons: action 0 acts like the system back key on ChristCutActivity, and
 * any other value switches it to erase mode.
 */
package callbacks;

import android.view.View;

import com.zalnonor.photo.cutout.ChristCutActivity;

/* Cut-out screen buttons: 0 back, 1 erase mode. */
public final class NavClickListener implements View.OnClickListener {
    public final ChristCutActivity activity;
    public final int action;

    public NavClickListener(ChristCutActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        if (action == 0) {
            // Goes through onBackPressed, so the activity's own back handling applies.
            activity.onBackPressed();
        } else {
            activity.enterEraseMode();
        }
    }
}
