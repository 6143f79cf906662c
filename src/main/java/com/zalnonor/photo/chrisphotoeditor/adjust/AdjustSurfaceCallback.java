package com.zalnonor.photo.chrisphotoeditor.adjust;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * Passed to getResultBitmap by the Done button and keeps a reference to the fragment it reports
 * to.
 */
public final class AdjustSurfaceCallback implements ImageGLSurfaceView.f_2 {

    public final AdjustFragment owner;

    public AdjustSurfaceCallback(AdjustFragment owner) {
        this.owner = owner;
    }
}
