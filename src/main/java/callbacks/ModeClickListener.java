/*
 * Handles two cut-out buttons on ChristCutActivity: action 0 redoes the last undone stroke, and
 * any other value switches to restore mode.
 */
package callbacks;

import android.view.View;

import com.zalnonor.photo.cutout.ChristCutActivity;

/* Cut-out screen buttons: 0 redo, 1 restore mode. */
public final class ModeClickListener implements View.OnClickListener {
    public final ChristCutActivity activity;
    public final int action;

    public ModeClickListener(ChristCutActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        if (action != 0) {
            activity.enterRestoreMode();
            return;
        }
        // The four redo lists are parallel, so one index moves a stroke's path, width, type and
        // pixel history back together, mirroring undo.
        if (activity.redoPaths.size() > 0) {
            int last = activity.redoPaths.size() - 1;
            activity.paths.add(activity.redoPaths.remove(last));
            activity.strokeWidths.add(activity.redoWidths.remove(last));
            activity.strokeTypes.add(activity.redoTypes.remove(last));
            activity.pixelHistory.add(activity.redoPixelLists.remove(last));
            activity.redrawAll(false);
        }
        // Redo stays enabled only while entries remain; undo is enabled either way.
        activity.redoButton.setEnabled(activity.redoPaths.size() > 0);
        activity.undoButton.setEnabled(true);
    }
}
