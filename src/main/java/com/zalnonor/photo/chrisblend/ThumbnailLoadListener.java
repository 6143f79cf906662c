/*
 * Glide listener for one background thumbnail cell. It hides the cell's loading indicator when the
 * load ends, whether it succeeded or failed. Both callbacks return false, so Glide still places
 * the drawable, or its error handling, into the target as usual.
 */
package com.zalnonor.photo.chrisblend;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ThumbnailLoadListener implements RequestListener<Drawable> {
    public final ChristmasBlendActivity.BackgroundAdapter.LoadViewHolder holder;

    public ThumbnailLoadListener(ChristmasBlendActivity.BackgroundAdapter.LoadViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        holder.loadingView.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException loadException, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Also hidden on failure, so the spinner does not stay over a thumbnail whose URL failed
        // to load.
        holder.loadingView.setVisibility(View.GONE);
        return false;
    }
}
