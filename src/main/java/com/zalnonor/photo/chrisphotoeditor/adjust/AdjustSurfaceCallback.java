package com.zalnonor.photo.chrisphotoeditor.adjust;

import android.graphics.Bitmap;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * Passed to getResultBitmap by the Done button and keeps a reference to the fragment it reports
 * to.
 */
public final class AdjustSurfaceCallback implements ImageGLSurfaceView.QueryResultBitmapCallback {

    public final AdjustFragment owner;

    public AdjustSurfaceCallback(AdjustFragment owner) {
        this.owner = owner;
    }

    /**
     * Hands the rendered bitmap to the fragment's callback on the UI thread and closes the
     * fragment.
     */
    @Override
    public void get(Bitmap bitmap) {
        owner.requireActivity().runOnUiThread(() -> {
            owner.callback.onBitmapReady(bitmap);
            owner.requireActivity().onBackPressed();
        });
    }
}
