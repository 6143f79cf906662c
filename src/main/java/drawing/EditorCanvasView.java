/*
 * Draws the editor's layered picture and lets the user drag the photo layer. Callers hand in
 * bitmaps through the constructor, setEffect and setOverlay, and each setter stores its layer and
 * calls invalidate so that onDraw repaints. onDraw builds the whole picture inside one offscreen
 * layer, so the blend modes of the effect and overlay mix only with the base and photo beneath
 * them. onTouchEvent moves the photo by the finger's motion while a user image is selected.
 */
package drawing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import app.photo.util.EditorCallback;

/**
 * The editor's picture: the base bitmap (plus the photo of the frame flow), then the light-effect
 * and overlay layers, each stretched over the view with its own opacity (0-100) and blend mode
 * (null = normal).
 */
@SuppressLint("ViewConstructor")
public class EditorCanvasView extends View {
    public Bitmap baseBitmap;
    public Bitmap photoBitmap;
    public Bitmap lightFxBitmap;
    public Bitmap overlayBitmap;
    public int effectOpacity = 100;
    public int overlayOpacity = 100;
    public PorterDuffXfermode effectBlendMode;
    public PorterDuffXfermode overlayBlendMode;
    public int isForUserImageSelected;
    /**
     * photoX and photoY hold the photo's total drag offset; lastX and lastY hold the previous
     * touch point, from which each move's change is measured.
     */
    private float photoX, photoY, lastX, lastY;
    /**
     * FILTER_BITMAP_FLAG smooths bitmaps scaled to the view. This one Paint is shared by every
     * draw, so its alpha and xfermode must be put back after each layer.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Reused target rectangle covering the whole view; every bitmap is stretched into it whatever
     * its own aspect ratio.
     */
    private final Rect bounds = new Rect();

    public EditorCanvasView(Context context, Bitmap main, Bitmap photo, EditorCallback callback) {
        super(context);
        this.baseBitmap = main;
        this.photoBitmap = photo;
    }

    public void setEffect(Bitmap bitmap, int opacity, PorterDuffXfermode mode) {
        lightFxBitmap = bitmap;
        effectOpacity = opacity;
        effectBlendMode = mode;
        invalidate();
    }

    public void setOverlay(Bitmap bitmap, int opacity, PorterDuffXfermode mode) {
        overlayBitmap = bitmap;
        overlayOpacity = opacity;
        overlayBlendMode = mode;
        invalidate();
    }

    /** Non-zero: a drag moves the photo of the frame flow. */
    public void setIsForUserImageSelected(int selected) {
        isForUserImageSelected = selected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // The offscreen layer holds everything drawn until restoreToCount, so blend modes act on
        // these layers rather than on what lies behind the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // Base and photo are drawn with normal mixing at full opacity.
        paint.setXfermode(null);
        paint.setAlpha(255);
        if (baseBitmap != null) {
            canvas.drawBitmap(baseBitmap, null, bounds, paint);
        }
        if (photoBitmap != null) {
            canvas.save();
            // The rectangle stays the view's size, so the photo is stretched to fill the view and
            // then shifted by the drag offset.
            canvas.translate(photoX, photoY);
            canvas.drawBitmap(photoBitmap, null, bounds, paint);
            canvas.restore();
        }
        drawLayer(canvas, lightFxBitmap, effectOpacity, effectBlendMode);
        drawLayer(canvas, overlayBitmap, overlayOpacity, overlayBlendMode);
        // Puts the finished layer onto the view's canvas.
        canvas.restoreToCount(layer);
    }

    private void drawLayer(Canvas canvas, Bitmap bitmap, int opacity, PorterDuffXfermode mode) {
        if (bitmap == null) return;
        // Maps opacity 0-100 to alpha 0-255: 100 gives 255 and 50 gives (int) 127.5 = 127.
        paint.setAlpha((int) (opacity * 2.55f));
        paint.setXfermode(mode);
        canvas.drawBitmap(bitmap, null, bounds, paint);
        // Putting the shared Paint back stops this layer's mode and alpha from reaching the next
        // draw.
        paint.setXfermode(null);
        paint.setAlpha(255);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when nothing is selected or there is no photo leaves the touch to other
        // views, and the rest of that gesture is not delivered here.
        if (isForUserImageSelected == 0 || photoBitmap == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            photoX += event.getX() - lastX;
            photoY += event.getY() - lastY;
            invalidate();
        }
        // On ACTION_DOWN only the point is stored, so the first move is measured from the
        // touch-down point: down at (10,10) and a move to (15,12) add (5,2) to the offset.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
