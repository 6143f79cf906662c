package com.zalnonor.photo.chrisblend;

import android.graphics.drawable.Drawable;
import android.view.View;

import imageload.ImageLoadException;
import imagerequest.ImageLoadListener;

/**
 * Hides the row's loading view once the thumbnail load ends, whether it succeeded or failed, so
 * the spinner does not stay visible.
 */
public final class ThumbnailLoadListener implements ImageLoadListener<Drawable> {
    public final ChristmasBlendActivity.BackgroundAdapter.LoadViewHolder holder;

    public ThumbnailLoadListener(ChristmasBlendActivity.BackgroundAdapter.LoadViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onLoadSuccess(Drawable resource) {
        holder.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFailure(ImageLoadException loadException) {
        holder.loadingView.setVisibility(View.GONE);
    }
}
