// Stand-in for the edmodo Android-Image-Cropper view (com.theartofdev.edmodo.cropper.CropImageView): shows
// the bitmap fit-centre under a crop rectangle that is dragged by its inside (move) or its corners (resize).
// The rectangle starts as the whole image, or with a fixed aspect ratio as the largest centred rectangle of
// that ratio; rotating resets it that way, flipping mirrors it. Rotation and flips are applied to the pixels.
// getCroppedImageAsync() cuts the rectangle out and posts the result to the listener on the main thread.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private final RectF crop = new RectF();
    private boolean fixedAspectRatio;
    private int aspectX = 1, aspectY = 1;
    private OnCropImageCompleteListener listener;
    // touch: the corner being dragged (0-3: left-top, right-top, right-bottom, left-bottom), 4 = move, -1 none
    private int handle = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
    }

    public void rotateImage(int degrees) {
        // Degrees count in whole quarter turns, rounded toward zero, so 45 does nothing, 135 turns
        // once and -90 turns three times clockwise. The library's view turns by any angle.
        int turns = ((degrees / 90) % 4 + 4) % 4;
        for (int t = 0; bitmap != null && t < turns; t++) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] src = pixels(bitmap), dst = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    dst[x * h + (h - 1 - y)] = src[y * w + x]; // clockwise: (x, y) -> (h-1-y, x)
                }
            }
            bitmap = Bitmap.createBitmap(dst, h, w, Bitmap.Config.ARGB_8888);
        }
        resetCropRect();
    }

    public void flipImageHorizontally() {
        flip(true);
    }

    public void flipImageVertically() {
        flip(false);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        fixedAspectRatio = true;
        resetCropRect();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetCropRect();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * The cut is made on the calling thread and only the listener call is posted. The library's
     * view crops on a background task.
     */
    public void getCroppedImageAsync() {
        Bitmap result = null;
        if (bitmap != null) {
            int l = Math.round(crop.left), t = Math.round(crop.top);
            int w = Math.max(1, Math.round(crop.right) - l), h = Math.max(1, Math.round(crop.bottom) - t);
            int[] px = new int[w * h];
            bitmap.getPixels(px, 0, w, l, t, w, h);
            result = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        }
        final Bitmap cropped = result;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onCropImageComplete(this, new CropResult(cropped));
            }
        });
    }

    private static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    private void flip(boolean horizontal) {
        if (bitmap == null) {
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] src = pixels(bitmap), dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                dst[y * w + x] = horizontal ? src[y * w + (w - 1 - x)] : src[(h - 1 - y) * w + x];
            }
        }
        bitmap = Bitmap.createBitmap(dst, w, h, Bitmap.Config.ARGB_8888);
        if (horizontal) {
            crop.set(w - crop.right, crop.top, w - crop.left, crop.bottom);
        } else {
            crop.set(crop.left, h - crop.bottom, crop.right, h - crop.top);
        }
        invalidate();
    }

    private void resetCropRect() {
        if (bitmap != null) {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            if (fixedAspectRatio && aspectX > 0 && aspectY > 0) {
                float cw = Math.min(w, h * aspectX / aspectY), ch = cw * aspectY / aspectX;
                crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
            } else {
                crop.set(0, 0, w, h);
            }
        }
        invalidate();
    }

    /** Bitmap-to-view scale of the fit-centre display. */
    private float scale() {
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float s = scale();
        canvas.save();
        canvas.translate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
        canvas.scale(s, s);
        canvas.drawBitmap(bitmap, 0, 0, null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, bitmap.getWidth(), crop.top, paint);
        canvas.drawRect(0, crop.bottom, bitmap.getWidth(), bitmap.getHeight(), paint);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, paint);
        canvas.drawRect(crop.right, crop.top, bitmap.getWidth(), crop.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 / s);
        canvas.drawRect(crop, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        float s = scale();
        // finger position in bitmap pixels
        float x = (event.getX() - (getWidth() - bitmap.getWidth() * s) / 2) / s;
        float y = (event.getY() - (getHeight() - bitmap.getHeight() * s) / 2) / s;
        float slop = 24 * getResources().getDisplayMetrics().density / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] cx = {crop.left, crop.right, crop.right, crop.left};
                float[] cy = {crop.top, crop.top, crop.bottom, crop.bottom};
                // Only the corners and the inside can be grabbed here. The library's view also
                // resizes when an edge is dragged.
                handle = crop.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - cx[i]) < slop && Math.abs(y - cy[i]) < slop) {
                        handle = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (handle == 4) {
                    float dx = Math.max(-crop.left, Math.min(x - lastX, bitmap.getWidth() - crop.right));
                    float dy = Math.max(-crop.top, Math.min(y - lastY, bitmap.getHeight() - crop.bottom));
                    crop.offset(dx, dy);
                } else if (handle >= 0) {
                    dragCorner(x, y, slop * 2);
                }
                invalidate();
                break;
            default:
                handle = -1;
        }
        lastX = x;
        lastY = y;
        return handle >= 0 || event.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    /** Moves the dragged corner to (x, y), the opposite corner staying put; keeps the ratio when fixed. */
    private void dragCorner(float x, float y, float min) {
        boolean right = handle == 1 || handle == 2, bottom = handle >= 2;
        float ax = right ? crop.left : crop.right, ay = bottom ? crop.top : crop.bottom;
        float roomX = right ? bitmap.getWidth() - ax : ax, roomY = bottom ? bitmap.getHeight() - ay : ay;
        float w = Math.max(min, Math.min(roomX, right ? x - ax : ax - x));
        float h = Math.max(min, Math.min(roomY, bottom ? y - ay : ay - y));
        if (fixedAspectRatio && aspectX > 0 && aspectY > 0) {
            w = Math.min(Math.max(w, h * aspectX / aspectY), Math.min(roomX, roomY * aspectX / aspectY));
            h = w * aspectY / aspectX;
        }
        w = Math.min(w, roomX);
        h = Math.min(h, roomY);
        crop.set(right ? ax : ax - w, bottom ? ay : ay - h, right ? ax + w : ax, bottom ? ay + h : ay);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
