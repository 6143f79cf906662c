/*
 * Renders a template made of a background bitmap and foreground layers, and lets the user move,
 * scale and rotate one layer, the user sticker, by touch. onDraw reads layer names, blend types,
 * opacity, lock flags and matrices from data, and looks the bitmaps up by name in bitmaps. It
 * draws them in an order set by the background type. onTouch edits stickerMatrix from drag and
 * pinch gestures and calls invalidate, so the next onDraw uses it; after the first touch, isUpdate
 * stays false and onDraw stops copying the layer's stored matrix over the gesture result. onDraw
 * also places three handles on the sticker's corners, and onTouch tests their rectangles on finger
 * down to flip the sticker or open a filter or adjust screen.
 */
package com.zalnonor.photo.christemplate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import app.photo.util.PhotoUtils;
import sticker.StickerHandle;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.chrisphotoeditor.adjust.AdjustFragment;
import com.zalnonor.photo.christemplate.model.Background;
import com.zalnonor.photo.christemplate.model.Data;
import com.zalnonor.photo.christemplate.model.Foreground;
import androidx.core.content.ContextCompat;
import overlay.OnlineFilterFragment;

import java.util.HashMap;

public final class StickerView extends View implements View.OnTouchListener {

    /**
     * Layer bitmaps keyed by layer name; onDraw reads them and replaceUserBitmap swaps the user
     * sticker's entry, in the same map object that was passed in.
     */
    public final HashMap<String, Bitmap> bitmaps;
    /**
     * Template description: a background with its type and overlay, and an ordered foreground list
     * whose layers each carry a name, sticker type, lock flag, optional overlay and a value array
     * for Matrix.setValues.
     */
    public final Data data;
    /**
     * Transform of the user sticker: loaded from its layer data while isUpdate is true, then
     * changed only by onTouch; it also places the frame and handles.
     */
    public final Matrix stickerMatrix = new Matrix();

    /**
     * Scratch matrix for each layer that does not follow the gestures; it is overwritten before
     * every such draw, so it keeps nothing between layers.
     */
    public final Matrix lockedMatrix = new Matrix();
    /**
     * Bitmap of the user sticker as last seen by onDraw; it persists across frames and is what the
     * flip handle mirrors and the frame outlines.
     */
    public Bitmap currentBitmap;
    public EditorCallback listener;

    /**
     * Carries each layer's blend mode and opacity; it is set before each layer draw, since
     * settings would otherwise carry over from the previous layer.
     */
    public final Paint overlayPaint;

    public final Paint borderPaint;

    public final Paint handlePaint;

    // Saved Matrix when finger is placed
    public final Matrix savedMatrix = new Matrix();

    // Current mode
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * NONE, DRAG or ZOOM; ACTION_MOVE acts only in DRAG or ZOOM.
     */
    public int touchMode = NONE;

    // Info for Dragging
    public final PointF downPoint = new PointF();
    /**
     * Centre between the two fingers when a pinch starts, used as the scale pivot.
     */
    public final PointF midPoint = new PointF();
    /**
     * Angle in degrees of the line between the two fingers when the second one went down; rotation
     * is measured against it.
     */
    public float downAngle = 0.0f;
    /**
     * Finger spacing when the second finger went down, the denominator of the scale factor.
     */
    public float oldDistance = 1.0f;

    public final StickerHandle flipHandle;
    public final StickerHandle filterHandle;
    public final StickerHandle adjustHandle;

    /**
     * Screen rectangles of the three handles, rebuilt on each frame that draws the frame and
     * tested in onTouch on finger down; before that first draw they are all zero.
     */
    public final Rect flipArea;
    public final Rect filterArea;
    public final Rect adjustArea;

    // Handle sizes
    public final int flipHandleWidth;
    public final int flipHandleHeight;
    public final int filterHandleWidth;
    public final int filterHandleHeight;
    public final int adjustHandleWidth;
    public final int adjustHandleHeight;

    /**
     * Finger positions stored when the second finger goes down; onTouch only checks whether it is
     * null before rotating, and clears it when a gesture starts or ends.
     */
    public float[] coords = null;

    /**
     * True until the first touch event; while true, onDraw resets stickerMatrix from the layer
     * data on every frame.
     */
    public boolean isUpdate = true;
    /**
     * Gates the frame and handles in onDraw; onTouch sets it to true.
     */
    public boolean reDraw = true;

    public StickerView(Context context, EditorCallback listener, HashMap<String, Bitmap> bitmaps, Data data) {
        super(context);
        this.bitmaps = bitmaps;
        this.data = data;

        this.listener = listener;

        overlayPaint = new Paint();

        // Paint for the four frame lines around the user sticker.
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(3.0f);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(getResources().getColor(R.color.restore));

        handlePaint = new Paint();
        handlePaint.setAntiAlias(true);
        handlePaint.setFilterBitmap(true);
        handlePaint.setDither(true);
        handlePaint.setStrokeWidth(2.0f);
        handlePaint.setColor(getResources().getColor(R.color.white));

        flipHandle = new StickerHandle(ContextCompat.getDrawable(getContext(), R.drawable.ic_template_flip));
        filterHandle = new StickerHandle(ContextCompat.getDrawable(getContext(), R.drawable.ic_template_filter));
        adjustHandle = new StickerHandle(ContextCompat.getDrawable(getContext(), R.drawable.ic_template_adjust));

        flipArea = new Rect();
        filterArea = new Rect();
        adjustArea = new Rect();

        // Handle sizes are read once here and used to size the hit rectangles around each corner.
        flipHandleWidth = flipHandle.getWidth();
        flipHandleHeight = flipHandle.getHeight();
        filterHandleWidth = filterHandle.getWidth();
        filterHandleHeight = filterHandle.getHeight();
        adjustHandleWidth = adjustHandle.getWidth();
        adjustHandleHeight = adjustHandle.getHeight();

        // The view handles its own touches, so no outside wiring is needed for gestures.
        setOnTouchListener(this);
    }

    /**
     * Rotates the icon about its own centre by angle degrees, then moves it so that centre lands
     * on (px, py); the reset keeps earlier placements from stacking. Example: a 48 by 48 icon
     * placed at (200, 100) is rotated about (24, 24) and translated by (176, 76).
     */
    public final void placeHandle(StickerHandle handle, float px, float py, float angle) {
        handle.centerX = px;
        handle.centerY = py;
        handle.getMatrix().reset();
        handle.getMatrix().postRotate(angle, handle.getWidth() / 2, handle.getHeight() / 2);
        handle.getMatrix().postTranslate(px - handle.getWidth() / 2, py - handle.getHeight() / 2);
    }

    /**
     * True when the first pointer lies inside rect, edges included; any other pointers are
     * ignored.
     */
    public final boolean hitTest(MotionEvent event, Rect rect) {
        return (event.getX(0) >= rect.left
                && event.getX(0) <= rect.right
                && event.getY(0) >= rect.top
                && event.getY(0) <= rect.bottom);
    }

    /**
     * Angle in degrees of the vector from pointer 1 to pointer 0, in the range -180 to 180; it
     * needs two pointers. Example: pointer 0 at (100, 100) and pointer 1 at (0, 0) give atan2(100,
     * 100), which is 45 degrees.
     */
    public final float angleOf(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Distance between the first two pointers; pointers at (0, 0) and (3, 4) give 5.
     */
    public final float pointerDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /*
     * Get user selected Bitmap
     */
    private Bitmap getUserBitmap() {
        // The user sticker is the first foreground layer with sticker_type 0; the result is null
        // when there is none or when its name has no bitmap in the map.
        for (int j = 0; j < data.getForeground().size(); j++) {
            Foreground fore = data.getForeground().get(j);
            if (fore.getSticker_type() == 0) {
                return bitmaps.get(fore.getName());
            }
        }
        return null;
    }

    /*
     * Replace User selected Bitmap
     */
    public final void replaceUserBitmap(Bitmap bitmap) {
        // Only the first sticker_type 0 layer gets the new bitmap, under its name; with no such
        // layer nothing changes and no redraw is requested.
        for (int j = 0; j < data.getForeground().size(); j++) {
            Foreground fore = data.getForeground().get(j);
            if (fore.getSticker_type() == 0) {
                bitmaps.put(fore.getName(), bitmap);
                invalidate();
                break;
            }
        }
    }

    /**
     * Draw order depends on the background type. With type 0 the background goes first, then every
     * layer with an overlay in list order. With type 1, layers of sticker types 0 and 2 go first,
     * then a composite of the user sticker and background, then sticker type 1 layers. Other types
     * draw no layers, only the frame if currentBitmap is set.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        Background background = data.getBackground();
        if (background.getType() == 0) {
            if (bitmaps.get(background.getName()) != null) {
                canvas.drawBitmap(bitmaps.get(background.getName()), 0, 0, null);
            }
            for (int i = 0; i < data.getForeground().size(); i++) {
                Foreground fore = data.getForeground().get(i);
                if (fore.getOverlay() != null) {
                    overlayPaint.setXfermode(PhotoUtils.getBlendModes().get(fore.getOverlay().getType()));
                    // Overlay process is a percentage mapped to 0 to 255 alpha: 50 gives
                    // round(127.5), which is 128, and 100 gives 255.
                    overlayPaint.setAlpha(Math.round((fore.getOverlay().getProcess() / 100f) * 255));
                    // Only the user sticker (sticker_type 0) follows the gestures in stickerMatrix;
                    // any other layer keeps its own matrix.
                    if (fore.getLock() == 0 && fore.getSticker_type() == 0) {
                        // Once isUpdate is false, the gesture result in stickerMatrix is drawn
                        // instead of the stored layer matrix.
                        if (isUpdate) {
                            stickerMatrix.setValues(fore.getMatrix());
                        }
                        if (bitmaps.get(fore.getName()) != null) {
                            currentBitmap = bitmaps.get(fore.getName());
                            canvas.drawBitmap(bitmaps.get(fore.getName()), stickerMatrix, overlayPaint);
                        }
                    } else if (fore.getLock() == 0 || fore.getLock() == 1) {
                        lockedMatrix.setValues(fore.getMatrix());
                        if (bitmaps.get(fore.getName()) != null) {
                            canvas.drawBitmap(bitmaps.get(fore.getName()), lockedMatrix, overlayPaint);
                        }
                    }
                }
            }
        } else if (background.getType() == 1) {
            for (int i = 0; i < data.getForeground().size(); i++) {
                Foreground fore = data.getForeground().get(i);
                // In this branch the paint is reset for each layer, though a layer without an
                // overlay is still skipped.
                overlayPaint.setXfermode(null);
                overlayPaint.setAlpha(255);
                if (fore.getOverlay() != null) {
                    overlayPaint.setXfermode(PhotoUtils.getBlendModes().get(fore.getOverlay().getType()));
                    overlayPaint.setAlpha(Math.round((fore.getOverlay().getProcess() / 100f) * 255));
                    if (fore.getSticker_type() == 0) {
                        // currentBitmap is set for any sticker_type 0 layer with an overlay,
                        // whatever its lock value, even when the map has no bitmap for that name.
                        currentBitmap = bitmaps.get(fore.getName());
                        if (fore.getLock() == 0) {
                            if (isUpdate) {
                                stickerMatrix.setValues(fore.getMatrix());
                            }
                            if (bitmaps.get(fore.getName()) != null) {
                                canvas.drawBitmap(bitmaps.get(fore.getName()), stickerMatrix, overlayPaint);
                            }

                        } else if (fore.getLock() == 1) {
                            lockedMatrix.setValues(fore.getMatrix());
                            if (bitmaps.get(fore.getName()) != null) {
                                canvas.drawBitmap(bitmaps.get(fore.getName()), lockedMatrix, overlayPaint);
                            }
                        }
                    } else if (fore.getSticker_type() == 2) {
                        if (fore.getLock() == 0) {
                            // Not the user sticker, so it keeps its own matrix.
                            lockedMatrix.setValues(fore.getMatrix());
                            if (bitmaps.get(fore.getName()) != null) {
                                canvas.drawBitmap(bitmaps.get(fore.getName()), lockedMatrix, overlayPaint);
                            }
                        } else if (fore.getLock() == 1) {
                            lockedMatrix.setValues(fore.getMatrix());
                            if (bitmaps.get(fore.getName()) != null) {
                                canvas.drawBitmap(bitmaps.get(fore.getName()), lockedMatrix, overlayPaint);
                            }
                        }
                    }
                }
            }
            // Pass 2 composites into an offscreen bitmap sized to the background: the last user
            // sticker (currentBitmap), if it has an overlay and a bitmap, is drawn first, then the
            // background over it with the background's blend mode and alpha. The background bitmap
            // must be non-null here, or this throws.
            Bitmap composite = Bitmap.createBitmap(bitmaps.get(background.getName()).getWidth(), bitmaps.get(background.getName()).getHeight(), Bitmap.Config.ARGB_8888);
            Canvas processorCanvas = new Canvas(composite);
            processorCanvas.drawColor(Color.TRANSPARENT);
            // stickerMatrix is the user sticker's own matrix, as moved by the gestures.
            if (currentBitmap != null) {
                processorCanvas.drawBitmap(currentBitmap, stickerMatrix, null);
            }
            // The background overlay is read without a null check, so a type 1 background needs
            // one; its blend mode combines the background with the sticker pixels already in the
            // composite, which act as the destination.
            overlayPaint.setXfermode(PhotoUtils.getBlendModes().get(background.getOverlay().getType()));
            overlayPaint.setAlpha(Math.round((background.getOverlay().getProcess() / 100f) * 255));
            if (bitmaps.get(background.getName()) != null) {
                processorCanvas.drawBitmap(bitmaps.get(background.getName()), 0, 0, overlayPaint);
            }
            // The composite is drawn at full opacity with no blend mode, and a new one is
            // allocated on each frame.
            canvas.drawBitmap(composite, 0, 0, null);
            // Sticker type 1 layers are drawn last, so they sit above the composite.
            for (int i = 0; i < data.getForeground().size(); i++) {
                Foreground fore = data.getForeground().get(i);
                if (fore.getSticker_type() == 1) {
                    if (fore.getOverlay() != null) {
                        overlayPaint.setXfermode(PhotoUtils.getBlendModes().get(fore.getOverlay().getType()));
                        overlayPaint.setAlpha(Math.round((fore.getOverlay().getProcess() / 100f) * 255));
                        if (fore.getLock() == 0) {
                            // Not the user sticker, so it keeps its own matrix.
                            lockedMatrix.setValues(fore.getMatrix());
                            if (bitmaps.get(fore.getName()) != null) {
                                canvas.drawBitmap(bitmaps.get(fore.getName()), lockedMatrix, overlayPaint);
                            }
                        } else if (fore.getLock() == 1) {
                            lockedMatrix.setValues(fore.getMatrix());
                            if (bitmaps.get(fore.getName()) != null) {
                                canvas.drawBitmap(bitmaps.get(fore.getName()), lockedMatrix, overlayPaint);
                            }
                        }
                    }
                }
            }
        }

        // The frame is drawn only for currentBitmap, the user sticker's bitmap seen during
        // drawing.
        Bitmap targetBitmap = currentBitmap;
        // Draw handles
        if (targetBitmap != null && reDraw) {
            // The four corners of the sticker bitmap are mapped through the affine part of
            // stickerMatrix (scale, skew, translate): (0,0) to (x1,y1), (w,0) to (x2,y2), (0,h) to
            // (x3,y3) and (w,h) to (x4,y4). Example: scale 2 and translation (10, 20) on a 100 by
            // 50 bitmap give (10,20), (210,20), (10,120) and (210,120).
            float[] matrixValues = new float[9];
            stickerMatrix.getValues(matrixValues);

            float x1 = (matrixValues[0] * 0) + (matrixValues[1] * 0) + matrixValues[2];
            float y1 = (matrixValues[3] * 0) + (matrixValues[4] * 0) + matrixValues[5];

            float x2 = (matrixValues[0] * targetBitmap.getWidth()) + (matrixValues[1] * 0) + matrixValues[2];
            float y2 = (matrixValues[3] * targetBitmap.getWidth()) + (matrixValues[4] * 0) + matrixValues[5];

            float x3 = (matrixValues[0] * 0) + (matrixValues[1] * targetBitmap.getHeight()) + matrixValues[2];
            float y3 = (matrixValues[3] * 0) + (matrixValues[4] * targetBitmap.getHeight()) + matrixValues[5];

            float x4 = (matrixValues[0] * targetBitmap.getWidth()) + (matrixValues[1] * targetBitmap.getHeight()) + matrixValues[2];
            float y4 = (matrixValues[3] * targetBitmap.getWidth()) + (matrixValues[4] * targetBitmap.getHeight()) + matrixValues[5];

            // Handle boundaries for touch action
            flipArea.left = (int) (x2 - flipHandleWidth / 2);
            flipArea.right = (int) (x2 + flipHandleWidth / 2);
            flipArea.top = (int) (y2 - flipHandleHeight / 2);
            flipArea.bottom = (int) (y2 + flipHandleHeight / 2);

            filterArea.left = (int) (x1 - filterHandleWidth / 2);
            filterArea.right = (int) (x1 + filterHandleWidth / 2);
            filterArea.top = (int) (y1 - filterHandleHeight / 2);
            filterArea.bottom = (int) (y1 + filterHandleHeight / 2);

            adjustArea.left = (int) (x3 - adjustHandleWidth / 2);
            adjustArea.right = (int) (x3 + adjustHandleWidth / 2);
            adjustArea.top = (int) (y3 - adjustHandleHeight / 2);
            adjustArea.bottom = (int) (y3 + adjustHandleHeight / 2);

            // Outline runs along the top, right, bottom and left edges.
            canvas.drawLine(x1, y1, x2, y2, borderPaint);
            canvas.drawLine(x2, y2, x4, y4, borderPaint);
            canvas.drawLine(x3, y3, x4, y4, borderPaint);
            canvas.drawLine(x3, y3, x1, y1, borderPaint);

            // Handle tilt is the direction of the bottom edge, so the icons turn with the sticker;
            // an unrotated sticker gives 0.
            float handleAngle = (float) Math.toDegrees(Math.atan2(y4 - y3, x4 - x3));

            placeHandle(flipHandle, x2, y2, handleAngle);
            flipHandle.draw(canvas, handlePaint);

            placeHandle(filterHandle, x1, y1, handleAngle);
            filterHandle.draw(canvas, handlePaint);

            placeHandle(adjustHandle, x3, y3, handleAngle);
            adjustHandle.draw(canvas, handlePaint);
        }

        super.onDraw(canvas);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // ACTION_MASK strips the pointer index, so second-finger events match ACTION_POINTER_DOWN
        // and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Handles are tested only on the first finger down, in the order flip, filter,
                // adjust, so where rectangles overlap the first one wins.
                if (hitTest(event, flipArea)) {
                    Matrix matrix = new Matrix();
                    matrix.preScale(-1, 1);
                    // Mirrors horizontally into a new bitmap; this needs currentBitmap to have
                    // been set by an earlier draw.
                    Bitmap flipped = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
                    replaceUserBitmap(flipped);
                } else if (hitTest(event, filterArea)) {
                    Bitmap userBitmap = getUserBitmap();
                    // The listener must be a ChrisTemplateActivity, or the cast throws; the
                    // activity is set as the fragment's callback and shows it.
                    ChrisTemplateActivity activity = (ChrisTemplateActivity) listener;
                    OnlineFilterFragment filterFragment = new OnlineFilterFragment();
                    filterFragment.originalBitmap = userBitmap;
                    filterFragment.callback = activity;
                    activity.showFragment(filterFragment);
                } else if (hitTest(event, adjustArea)) {
                    Bitmap userBitmap = getUserBitmap();
                    ChrisTemplateActivity activity = (ChrisTemplateActivity) listener;
                    AdjustFragment adjustFragment = new AdjustFragment();
                    adjustFragment.bitmap = userBitmap;
                    adjustFragment.callback = activity;
                    activity.showFragment(adjustFragment);
                }
                // A drag starts on every first finger down, handle taps included; the matrix is
                // saved so that moves apply from it.
                savedMatrix.set(stickerMatrix);
                downPoint.set(event.getX(), event.getY());
                touchMode = DRAG;
                coords = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = pointerDistance(event);
                // A spacing of 10 pixels or less does not start a pinch, and the mode stays as it
                // was.
                if (oldDistance > 10f) {
                    savedMatrix.set(stickerMatrix);
                    midPoint.set((event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2);
                    touchMode = ZOOM;
                }
                // coords and downAngle are set even when no pinch started.
                coords = new float[4];
                coords[0] = event.getX(0);
                coords[1] = event.getX(1);
                coords[2] = event.getY(0);
                coords[3] = event.getY(1);
                downAngle = angleOf(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger of a pinch ends the gesture, so the remaining finger does
                // not drag until it is lifted and put down again.
                touchMode = NONE;
                coords = null;
                break;
            case MotionEvent.ACTION_UP:
                touchMode = NONE;
                coords = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    // Each move rebuilds from savedMatrix and applies the total offset from the
                    // down point, so steps do not add up: down at (100, 100) and now at (130, 90)
                    // translates the saved matrix by (30, -10).
                    stickerMatrix.set(savedMatrix);
                    float dx = event.getX() - downPoint.x;
                    float dy = event.getY() - downPoint.y;
                    stickerMatrix.postTranslate(dx, dy);
                } else if (touchMode == ZOOM) {
                    float newDistance = pointerDistance(event);

                    if (newDistance > 10f) {
                        stickerMatrix.set(savedMatrix);
                        // Scale is the spacing ratio since the pinch began, applied about
                        // midPoint: a change from 100 to 150 pixels gives 1.5.
                        float scale = (newDistance / oldDistance);
                        stickerMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    if (coords != null && event.getPointerCount() == 2) {
                        // The rotation is the total angle since the second finger went down; it
                        // stays relative to savedMatrix only when the scale step above has just
                        // rebuilt the matrix.
                        float angle = angleOf(event) - downAngle;
                        float[] matrixValues = new float[9];
                        stickerMatrix.getValues(matrixValues);
                        float x = matrixValues[Matrix.MTRANS_X];
                        float y = matrixValues[Matrix.MTRANS_Y];
                        float scaleX = matrixValues[Matrix.MSCALE_X];
                        // Pivot is the matrix translation plus half the view's size times
                        // MSCALE_X, halved in integers: a 1080 by 1920 view, scale 0.5 and
                        // translation (100, 200) give a pivot of (370, 680).
                        float pivotOffsetX = v.getWidth() / 2 * scaleX;
                        float pivotOffsetY = v.getHeight() / 2 * scaleX;
                        stickerMatrix.postRotate(angle, x + pivotOffsetX, y + pivotOffsetY);
                    }
                }
                break;
        }
        // Any touch turns isUpdate off for good, so onDraw keeps the gesture matrix from then on;
        // the event is always consumed.
        isUpdate = false;
        reDraw = true;
        invalidate();
        return true;
    }

    /**
     * Empty interface; onTouch uses the listener only after casting it to ChrisTemplateActivity.
     */
    public interface EditorCallback {

    }

}
