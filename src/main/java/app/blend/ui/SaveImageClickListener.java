/*
 * Renders the editor view into a new ARGB_8888 bitmap sized from its layout params and hands that
 * bitmap to the activity's inner SaveImageTask. The top bar's visibility decides whether a click
 * saves or only closes the panel.
 */
package app.blend.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.chrisblend.ChristmasBlendActivity;

import app.photo.util.PhotoUtils;

/** Closes the panel if visible, otherwise snapshots the editor view and starts the save task. */
public final class SaveImageClickListener implements View.OnClickListener {

    public final ChristmasBlendActivity activity;

    public SaveImageClickListener(ChristmasBlendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A visible top bar takes priority, so saving needs a second click once the panel is
        // closed.
        if (activity.topBar.getVisibility() == View.VISIBLE) {
            ChristmasBlendActivity.closePanel(activity);
            return;
        }
        try {
            activity.editorView.setDrawingCacheEnabled(true);
            View editorView = activity.editorView;
            if (editorView != null) {
                // Width and height come from the layout params, not the measured size;
                // createBitmap throws for values of zero or less, and that ends in the catch block
                // below.
                Bitmap bitmap = Bitmap.createBitmap(
                        editorView.getLayoutParams().width,
                        activity.editorView.getLayoutParams().height,
                        Bitmap.Config.ARGB_8888
                );
                Canvas canvas = new Canvas(bitmap);
                // The view is laid out again at its current bounds right before drawing, so the
                // canvas receives it at its present size.
                activity.editorView.layout(
                        activity.editorView.getLeft(),
                        activity.editorView.getTop(),
                        activity.editorView.getRight(),
                        activity.editorView.getBottom()
                );
                activity.editorView.draw(canvas);
                activity.new SaveImageTask().execute(bitmap);
            } else {
                PhotoUtils.showMessageToast(activity, activity.getResources().getString(R.string.please_try_again));
            }
            activity.editorView.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
