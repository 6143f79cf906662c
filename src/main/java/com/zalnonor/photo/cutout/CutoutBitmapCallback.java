/*
 * A Glide target for the photo to cut out. On success it passes the bitmap to an ActivityRunnable
 * run on the activity's UI thread; on failure it hides the progress bar and shows the
 * image-not-found toast.
 */
package com.zalnonor.photo.cutout;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalnonor.christmas.photo.editor.R;

import app.photo.util.PhotoUtils;
import app.tasks.ActivityRunnable;

/* Receives the loaded photo; ActivityRunnable's default case starts the cut-out preparation. */
public final class CutoutBitmapCallback extends CustomTarget<Bitmap> {
    public final ChristCutActivity activity;

    public CutoutBitmapCallback(ChristCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        activity.runOnUiThread(new ActivityRunnable(this, bitmap, 13));
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        activity.progressBar.setVisibility(View.INVISIBLE);
        PhotoUtils.showMessageToast(activity, activity.getResources().getString(R.string.image_not_found));
    }

    /**
     * Left empty: this target shows the bitmap in no view of its own, so there is no placeholder
     * to clear.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
