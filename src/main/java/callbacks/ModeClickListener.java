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
        ChristCutActivity a = activity;
        if (action != 0) {
            a.enterRestoreMode();
            return;
        }
        if (a.redoPaths.size() > 0) {
            int last = a.redoPaths.size() - 1;
            a.paths.add(a.redoPaths.remove(last));
            a.strokeWidths.add(a.redoWidths.remove(last));
            a.strokeTypes.add(a.redoTypes.remove(last));
            a.pixelHistory.add(a.redoPixelLists.remove(last));
            a.redrawAll(false);
        }
        a.redoButton.setEnabled(a.redoPaths.size() > 0);
        a.undoButton.setEnabled(true);
    }
}
