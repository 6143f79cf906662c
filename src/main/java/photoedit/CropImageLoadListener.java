/*
 * Glide callback for the crop screen's drawable load. A failure clears the loading state and shows
 * a not-found toast. A success hands the drawable to an ActivityRunnable that runs on the UI
 * thread.
 */
package photoedit;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.chrisblend.CropActivity;

import app.photo.util.PhotoUtils;
import app.tasks.ActivityRunnable;

/** Hands the crop screen's loaded photo to the main thread (ActivityRunnable kind 11). */
public final class CropImageLoadListener implements RequestListener<Drawable> {
    public final CropActivity activity;

    public CropImageLoadListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        activity.runOnUiThread(() -> {
            activity.setLoading(false);
            PhotoUtils.showMessageToast(activity, activity.getString(R.string.image_not_found));
        });
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // The runnable receives this listener and the drawable; runOnUiThread is needed because
        // Glide may call from another thread.
        activity.runOnUiThread(new ActivityRunnable(this, resource, 11));
        // False leaves Glide's normal delivery to the target in place.
        return false;
    }
}
