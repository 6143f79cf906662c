/*
 * Draws a red marker for the cut-out tool. The tool point sits offset pixels above the touch and
 * is drawn as a circle of radius in mode 1, or as a crosshair in any other mode. A filled dot
 * marks the touch point itself. Callers set the public fields, and onDraw reads them.
 */
package com.zalnonor.photo.cutout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/* Cursor drawn over the cut-out image: the tool acts offset pixels above the finger. */
public class BrushView extends View {
    public float offset;
    public float centerX;
    public float centerY;
    public float radius;
    private int mode = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3.0f);
    }

    /** 1 draws the brush circle, any other mode a crosshair. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The tool point sits above the finger: centerY 500 and offset 100 put it at y 400.
        float y = centerY - offset;
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        if (mode == 1) {
            canvas.drawCircle(centerX, y, radius, paint);
        } else {
            // Each crosshair arm reaches 30 px on each side of the point, giving 60 px lines.
            canvas.drawLine(centerX - 30.0f, y, centerX + 30.0f, y, paint);
            canvas.drawLine(centerX, y - 30.0f, centerX, y + 30.0f, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        // The filled 8 px dot is drawn at the finger, not at the offset tool point.
        canvas.drawCircle(centerX, centerY, 8.0f, paint);
    }
}
