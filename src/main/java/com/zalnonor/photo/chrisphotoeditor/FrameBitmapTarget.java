/*
 * Glide target for the frame image. When the frame arrives, it builds a new ARGB_8888 bitmap of
 * the frame's size, paints the photo stretched to fill it, paints the frame on top, and passes the
 * composite and the original photo to ChristmasEditorActivity.setupEditorView. The owning activity
 * is reached through frameTarget, and its progress bar is hidden on both success and failure.
 */
package com.zalnonor.photo.chrisphotoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalnonor.christmas.photo.editor.R;

import app.photo.util.PhotoUtils;

/**
 * Receives the frame of the frame flow: the photo is drawn under it, and the composite becomes the
 * editor's canvas with the photo as its second layer.
 */
public final class FrameBitmapTarget extends CustomTarget<Bitmap> {
    public final ChristmasEditorActivity.FrameTarget frameTarget;
    public final Bitmap photo;

    public FrameBitmapTarget(ChristmasEditorActivity.FrameTarget frameTarget, Bitmap photo) {
        this.frameTarget = frameTarget;
        this.photo = photo;
    }

    @Override
    public void onResourceReady(Bitmap frame, Transition<? super Bitmap> transition) {
        ChristmasEditorActivity owner = frameTarget.owner;
        Bitmap composite = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(composite);
        // A null source rect takes the whole photo and the destination is the whole frame, so the
        // aspect ratio is not kept; e.g. a 1000x500 photo under an 800x800 frame is squeezed to
        // 800x800.
        canvas.drawBitmap(photo, null, new Rect(0, 0, frame.getWidth(), frame.getHeight()), null);
        // This is drawn second so the frame covers the photo, which then shows only through the
        // frame's transparent pixels.
        canvas.drawBitmap(frame, 0, 0, null);
        ChristmasEditorActivity.setupEditorView(owner, composite, photo);
        owner.mainProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        ChristmasEditorActivity owner = frameTarget.owner;
        owner.mainProgressBar.setVisibility(View.GONE);
        PhotoUtils.showMessageToast(owner, owner.getResources().getString(R.string.image_not_found));
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
