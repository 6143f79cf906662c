/*
 * Custom view that draws a horizontal ruler and turns sideways drags into an integer degree value.
 * Touch handling keeps scrollOffset clamped to the pixel span of minDegree..maxDegree and derives
 * currentDegree from it. onDraw shifts every tick left by scrollOffset, so the tick for
 * currentDegree sits under the centre mark. An optional ScrollingListener is told when a drag
 * starts, on each move, and when it ends.
 */
package com.zalnonor.photo.chrisphotoeditor.adjust;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Ruler dial: a tick every degreesPerPoint degrees from minDegree to maxDegree, pointSpacing px
 * apart. A sideways drag moves the ruler by scrollOffset px; currentDegree is the value under the
 * centre mark.
 */
public class DegreeSeekBar extends View {
    public int minDegree = -50;
    public int maxDegree = 50;
    public int currentDegree;
    public int scrollOffset;
    public int pointSpacing;
    public int degreesPerPoint = 2;
    public int textSize;
    public int centerTextSize;
    private int textColor = Color.WHITE;
    private int centerTextColor = Color.YELLOW;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScrollingListener scrollingListener;
    private float lastX;

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted to px; e.g. at density 3 the ticks are 30 px apart.
        pointSpacing = (int) (10 * density);
        textSize = (int) (10 * density);
        centerTextSize = (int) (12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public void setScrollingListener(ScrollingListener listener) {
        scrollingListener = listener;
    }

    public int getProgress() {
        return currentDegree;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for the down event is what lets the following move events reach
                // this view.
                lastX = event.getX();
                if (scrollingListener != null) scrollingListener.onScrollStart();
                return true;
            case MotionEvent.ACTION_MOVE:
                float min = minDegree * pointSpacing / (float) degreesPerPoint;
                float max = maxDegree * pointSpacing / (float) degreesPerPoint;
                // Dragging left raises the value, because the offset grows by the old x minus the
                // new x. At 30 px spacing the clamp is ±750 px, which is ±25 ticks of 2 degrees
                // each.
                scrollOffset = (int) Math.max(min, Math.min(max, scrollOffset + lastX - event.getX()));
                lastX = event.getX();
                // E.g. offset 151 px × 2 / 30 = 10.07, which rounds to 10; the clamp keeps the
                // result inside -50..50.
                currentDegree = Math.round(scrollOffset * degreesPerPoint / (float) pointSpacing);
                invalidate();
                if (scrollingListener != null) scrollingListener.onScrolling();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollingListener != null) scrollingListener.onScrollEnd();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, h = getHeight();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        for (int d = minDegree; d <= maxDegree; d += degreesPerPoint) {
            float x = cx + d * pointSpacing / (float) degreesPerPoint - scrollOffset;
            // Every fifth tick, at multiples of 10 including negatives, is drawn thicker, longer
            // and labelled.
            boolean major = d % 10 == 0;
            paint.setStrokeWidth(major ? 3 : 1);
            canvas.drawLine(x, h * 0.4f, x, h * (major ? 0.7f : 0.6f), paint);
            if (major) canvas.drawText(String.valueOf(d), x, h - 2, paint);
        }
        paint.setColor(centerTextColor);
        paint.setStrokeWidth(3);
        canvas.drawLine(cx, h * 0.35f, cx, h * 0.75f, paint);
        paint.setTextSize(centerTextSize);
        // Using centerTextSize as the baseline puts the value's text along the top edge.
        canvas.drawText(String.valueOf(currentDegree), cx, centerTextSize, paint);
    }

    public interface ScrollingListener {
        void onScrollStart();

        void onScrolling();

        void onScrollEnd();
    }
}
