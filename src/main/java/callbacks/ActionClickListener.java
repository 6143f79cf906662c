package callbacks;

import android.graphics.Bitmap;
import android.view.View;

import com.zalnonor.photo.cutout.ChristCutActivity;

/* Cut-out screen buttons: 0 undo, 1 save, 2 target area. */
public final class ActionClickListener implements View.OnClickListener {
    public final ChristCutActivity activity;
    public final int action;

    public ActionClickListener(ChristCutActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // action is fixed per button at construction; values other than 0 and 1 fall through to
        // target-area mode.
        switch (action) {
            case 0:
                // The last history entry moves to the redo lists; the rest is replayed from maskBitmap.
                if (activity.paths.size() > 0) {
                    // The four history lists share indexes, so each gives up the same last index
                    // to keep them aligned.
                    int last = activity.paths.size() - 1;
                    activity.redoPaths.add(activity.paths.remove(last));
                    activity.redoWidths.add(activity.strokeWidths.remove(last));
                    activity.redoTypes.add(activity.strokeTypes.remove(last));
                    activity.redoPixelLists.add(activity.pixelHistory.remove(last));
                    activity.redrawAll(false);
                }
                activity.undoButton.setEnabled(activity.paths.size() > 0);
                activity.redoButton.setEnabled(true);
                return;
            case 1:
                // The red restore overlay is not part of the result.
                if (activity.editMode == 2) {
                    activity.redrawAll(true);
                }
                // Saving runs on the activity's inner task with its current workBitmap.
                activity.new SaveBitmapTask().execute(new Bitmap[]{activity.workBitmap});
                return;
            default:
                activity.enterTargetAreaMode();
        }
    }
}
