package com.zalnonor.photo;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import h3.r_2;

import w3.h_2;

/**
 * Image load listener. Both the ready and the error callback hide the progress bar, so a failed
 * load does not leave it showing.
 */
public final class ImageSliderView$ProgressBarImageListener implements h_2<Drawable> {
    public final ProgressBar progressBar;

    public ImageSliderView$ProgressBarImageListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void a(Drawable drawable) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void b(r_2 error) {
        progressBar.setVisibility(View.GONE);
    }
}
