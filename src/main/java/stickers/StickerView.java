/*
 * Draws one bitmap through a single matrix that holds its position, scale and rotation, and edits
 * that matrix from touch input. onDraw places the bitmap on first draw, maps its four corners
 * through the matrix and rebuilds the delete and resize hit boxes from them, so touches are tested
 * against the last drawn position. ACTION_DOWN picks a mode from where the finger lands.
 * ACTION_MOVE then translates in DRAG, or scales and rotates about the bitmap's centre in RESIZE
 * and PINCH.
 */
package stickers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.zalnonor.christmas.photo.editor.R;

/**
 * An image sticker over the picture: drag to move, two fingers or the bottom-right handle to scale
 * and turn, the top-left handle to delete. Handles and border show while it is in edit.
 */
public class StickerView extends View {
    /**
     * May stay null, so both call sites check it first.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView view);

        void onTop(StickerView view);
    }

    /**
     * Touch modes; mode returns to NONE when any pointer goes up or the gesture is cancelled.
     */
    private static final int NONE = 0, DRAG = 1, RESIZE = 2, PINCH = 3;
    private Bitmap bitmap;
    private final Bitmap deleteIcon;
    private final Bitmap resizeIcon;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF deleteRect = new RectF();
    private final RectF resizeRect = new RectF();
    /**
     * Bitmap corners in view coordinates as x,y pairs, in the order top-left, top-right,
     * bottom-right, bottom-left; refreshed on every draw.
     */
    private final float[] corners = new float[8];
    private OperationListener listener;
    /**
     * Starts true, so a new sticker shows its border and handles until setInEdit(false).
     */
    private boolean inEdit = true;
    /**
     * Cleared by setBitmap so the next draw fits the new bitmap again.
     */
    private boolean placed;
    private int mode = NONE;
    /**
     * Previous pointer position, and the previous length and angle in degrees of the scale vector;
     * turn applies only the change since these.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context) {
        super(context);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.delete_boost_icon);
        resizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.scale_boost_icon);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /** Centres the sticker at half the view's smaller side, once the view has a size. */
    private void place() {
        // Before layout the width is 0, which is why placing waits for onDraw.
        if (placed || bitmap == null || getWidth() == 0) return;
        // The larger bitmap side becomes half the smaller view side: a 1000x800 view and a 400x200
        // bitmap give 800 / 2 / 400 = 1.0.
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Centres the scaled bitmap; in that example it moves by ((1000 - 400) / 2, (800 - 200) /
        // 2) = (300, 300).
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        place();
        canvas.drawBitmap(bitmap, matrix, paint);
        float[] src = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(corners, src);
        // Both hit boxes are squares as wide as the delete icon, centred on the top-left and
        // bottom-right corners.
        float half = deleteIcon.getWidth() / 2f;
        deleteRect.set(corners[0] - half, corners[1] - half, corners[0] + half, corners[1] + half);
        resizeRect.set(corners[4] - half, corners[5] - half, corners[4] + half, corners[5] + half);
        // The hit boxes stay updated when not in edit, but touches use them only while inEdit is
        // true.
        if (!inEdit) return;
        // The modulo joins the last corner back to the first, closing the outline.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], borderPaint);
        }
        canvas.drawBitmap(deleteIcon, null, deleteRect, null);
        canvas.drawBitmap(resizeIcon, null, resizeRect, null);
    }

    private boolean contains(float x, float y) {
        // Maps the touch back into bitmap pixels, so the test follows rotation and scale.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    private float[] center() {
        float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        return c;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete is tested before resize, so where the two handles overlap a tap deletes.
                if (inEdit && deleteRect.contains(x, y)) {
                    if (listener != null) listener.onDeleteClick();
                    return true;
                }
                if (inEdit && resizeRect.contains(x, y)) {
                    mode = RESIZE;
                    float[] c = center();
                    lastDistance = distance(x - c[0], y - c[1]);
                    lastAngle = angle(x - c[0], y - c[1]);
                } else if (contains(x, y)) {
                    mode = DRAG;
                    if (listener != null) {
                        listener.onEdit(this);
                        listener.onTop(this);
                    }
                } else {
                    // Returning false for a touch outside the sticker and its handles gives up the
                    // gesture, so views below can take it.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; the vector runs from pointer 0 to pointer
                // 1.
                if (event.getPointerCount() == 2) {
                    mode = PINCH;
                    lastDistance = distance(event.getX(1) - x, event.getY(1) - y);
                    lastAngle = angle(event.getX(1) - x, event.getY(1) - y);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // event.getX() reads pointer 0, so the drag follows the first finger.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    float[] c = center();
                    turn(distance(x - c[0], y - c[1]), angle(x - c[0], y - c[1]));
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    turn(distance(event.getX(1) - x, event.getY(1) - y), angle(event.getX(1) - x, event.getY(1) - y));
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger ends the gesture; the finger still down does not resume a
                // drag.
                mode = NONE;
                return true;
        }
        return true;
    }

    /** Scales by the distance ratio and turns by the angle change, about the sticker's centre. */
    private void turn(float distance, float angle) {
        float[] c = center();
        // Skips scaling when the previous length is zero, which would divide by zero; rotation
        // still applies.
        if (lastDistance > 0) {
            float scale = distance / lastDistance;
            matrix.postScale(scale, scale, c[0], c[1]);
        }
        // Going from 100 to 150 px from the centre scales by 1.5. The centre was read before
        // scaling, and a scale about a point leaves that point fixed, so the same centre holds for
        // the rotation.
        matrix.postRotate(angle - lastAngle, c[0], c[1]);
        lastDistance = distance;
        lastAngle = angle;
    }

    private static float distance(float dx, float dy) {
        return (float) Math.hypot(dx, dy);
    }

    private static float angle(float dx, float dy) {
        // atan2 gives degrees in (-180, 180]. A step across that boundary differs by about 360,
        // which is the same turn.
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
