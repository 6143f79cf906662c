/*
 * Takes a bitmap loaded by Glide and hands it to a StickerIconSaver that runs on the download
 * activity's UI thread.
 */
package evnelio;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalnonor.photo.christmasstickers.ChristmasDownloadSticker;

public final class BitmapCallback implements RequestListener<Bitmap> {
    public final ChristmasDownloadSticker sticker;

    public BitmapCallback(ChristmasDownloadSticker activity) {
        sticker = activity;
    }

    @Override
    public final boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        // Saving and adding happen on the UI thread.
        sticker.runOnUiThread(new StickerIconSaver(this, bitmap));
        // Returning false lets Glide still deliver the bitmap to the target as usual.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException exception, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // A failed load is not handled here, and false leaves Glide's normal failure handling in
        // place.
        return false;
    }
}
