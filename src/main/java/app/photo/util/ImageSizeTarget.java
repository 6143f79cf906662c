/*
 * Caps a bitmap's width for Glide loads. The requested output size is ignored and only targetWidth
 * counts. Equality, hash and the disk-cache key all depend on targetWidth alone, so requests with
 * the same width share cached results.
 */
package app.photo.util;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that scales an image down to the given width, keeping its aspect ratio. A
 * narrower image is left as it is.
 */
public final class ImageSizeTarget extends BitmapTransformation {
    private static final String ID = "app.photo.util.ImageSizeTarget";

    public final int targetWidth;

    public ImageSizeTarget(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A width of zero or less turns the transformation off.
        if (targetWidth <= 0 || toTransform.getWidth() <= targetWidth) {
            return toTransform;
        }
        // The height keeps the aspect ratio: 4000x3000 scaled to width 1000 gives 3000*1000/4000 =
        // 750. It is never less than 1 pixel.
        int height = Math.max(1, Math.round(toTransform.getHeight() * (float) targetWidth / toTransform.getWidth()));
        return Bitmap.createScaledBitmap(toTransform, targetWidth, height, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageSizeTarget && ((ImageSizeTarget) o).targetWidth == targetWidth;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + targetWidth;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + targetWidth).getBytes(StandardCharsets.UTF_8));
    }
}
