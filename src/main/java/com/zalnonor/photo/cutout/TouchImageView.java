/*
 * An image view driven by its own Matrix. A new bitmap or a size change resets it to fit-centre,
 * and a two-finger move pans by the shift of the focus point and scales by the change in finger
 * distance around that focus. getTransForm and getCurrentZoom read the same matrix, so callers can
 * map view points to bitmap points. Single-finger touches are consumed with no effect.
 */
package com.zalnonor.photo.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/* Image view that starts fit-centred and zooms (pinch) and pans (two fingers) by its matrix. */
public class TouchImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    /**
     * A scratch array reused by both getters, so reading the matrix allocates no new array.
     */
    private final float[] values = new float[9];
    private final PointF lastFocus = new PointF();
    /**
     * Zero means there is no baseline yet, so the next move only records one.
     */
    private float lastSpan;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    private void fitCenter() {
        Drawable d = getDrawable();
        // Before layout the size is 0, so the fit waits for onSizeChanged to call it again.
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // A 1000x500 bitmap in a 500x500 view scales by 0.5 to 500x250 and is centred with a 125
        // px top margin.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            // One finger clears the baseline, so a later two-finger gesture starts fresh instead
            // of jumping.
            lastSpan = 0;
            return true;
        }
        float fx = (event.getX(0) + event.getX(1)) / 2;
        float fy = (event.getY(0) + event.getY(1)) / 2;
        float span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && lastSpan > 0 && span > 0) {
            // The pan is applied first, then the scale about the current focus: a span going from
            // 100 to 150 scales by 1.5 around (fx, fy).
            matrix.postTranslate(fx - lastFocus.x, fy - lastFocus.y);
            matrix.postScale(span / lastSpan, span / lastSpan, fx, fy);
            setImageMatrix(matrix);
        }
        lastFocus.set(fx, fy);
        // When a finger lifts, the baseline is cleared, so the next move only records a new one
        // instead of jumping to the new finger pair.
        lastSpan = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? 0 : span;
        return true;
    }

    /** The image's offset in the view (MTRANS_X, MTRANS_Y). */
    public PointF getTransForm() {
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    /** Screen pixels per bitmap pixel. */
    public float getCurrentZoom() {
        matrix.getValues(values);
        // Only the X scale is read; fitCenter and postScale scale X and Y by the same factor.
        return values[Matrix.MSCALE_X];
    }
}
