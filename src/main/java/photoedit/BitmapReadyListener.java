/*
 * Glide callback for the crop screen's bitmap load. On success it shows the bitmap in the crop
 * view with free cropping, and on failure it shows a not-found toast. Either way it clears the
 * loading state.
 */
package photoedit;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.chrisblend.CropActivity;

import app.photo.util.PhotoUtils;

/** Shows the downscaled copy of a too large photo in the crop view (CropActivity.showBitmap). */
public final class BitmapReadyListener implements RequestListener<Bitmap> {
    public final CropActivity activity;

    public BitmapReadyListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // The view work is posted to the activity's UI thread, since Glide may call back from
        // another thread.
        activity.runOnUiThread(() -> {
            activity.setLoading(false);
            PhotoUtils.showMessageToast(activity, activity.getString(R.string.image_not_found));
        });
        // Returning false lets Glide go on with its own handling of the failure.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        // The success path is posted to the UI thread for the same reason; false again leaves
        // Glide's normal delivery in place.
        activity.runOnUiThread(() -> {
            activity.setLoading(false);
            activity.cropImageView.setImageBitmap(resource);
            activity.cropImageView.setFixedAspectRatio(false);
        });
        return false;
    }
}
