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
        ChristCutActivity a = activity;
        switch (action) {
            case 0:
                // The last history entry moves to the redo lists; the rest is replayed from maskBitmap.
                if (a.paths.size() > 0) {
                    int last = a.paths.size() - 1;
                    a.redoPaths.add(a.paths.remove(last));
                    a.redoWidths.add(a.strokeWidths.remove(last));
                    a.redoTypes.add(a.strokeTypes.remove(last));
                    a.redoPixelLists.add(a.pixelHistory.remove(last));
                    a.redrawAll(false);
                }
                a.undoButton.setEnabled(a.paths.size() > 0);
                a.redoButton.setEnabled(true);
                return;
            case 1:
                // The red restore overlay is not part of the result.
                if (a.editMode == 2) {
                    a.redrawAll(true);
                }
                a.new SaveBitmapTask().execute(new Bitmap[]{a.workBitmap});
                return;
            default:
                a.enterTargetAreaMode();
        }
    }
}
