package evnelio;

import android.graphics.Bitmap;

import com.zalnonor.photo.christmasstickers.ChristmasDownloadSticker;

import imageload.ImageLoadException;

import imagerequest.ImageLoadListener;

public final class BitmapCallback implements ImageLoadListener<Bitmap> {
    public final ChristmasDownloadSticker sticker;

    public BitmapCallback(ChristmasDownloadSticker activity) {
        sticker = activity;
    }

    @Override
    public final void onResourceReady(Object obj) {
        // Saving and adding happen on the UI thread. The loaded resource must be a Bitmap.
        sticker.runOnUiThread(new StickerIconSaver(this, (Bitmap) obj));
    }

    /**
     * On failure no icon is saved and the sticker is not added.
     */
    @Override
    public final void onLoadFailed(ImageLoadException exception) {
    }
}
