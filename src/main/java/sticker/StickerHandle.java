package sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * A handle icon drawn at a corner of a sticker: the drawable at its intrinsic size, placed by its
 * own matrix, over a circle in the given paint.
 */
public class StickerHandle {
    public float centerX, centerY;
    private final Drawable drawable;
    private final Matrix matrix = new Matrix();

    public StickerHandle(Drawable drawable) {
        this.drawable = drawable;
        // Bounds sit at the origin with the intrinsic size; the matrix, not the bounds, places the
        // icon.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void draw(Canvas canvas, Paint paint) {
        // Save and restore keep the matrix from affecting later drawing on the canvas.
        canvas.save();
        canvas.concat(matrix);
        // Centred in the icon, radius half the smaller side: a 40x30 icon gives radius 15.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        drawable.draw(canvas);
        canvas.restore();
    }
}
