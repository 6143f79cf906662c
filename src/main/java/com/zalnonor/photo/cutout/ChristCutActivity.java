/*
 * Lets the user cut a subject out of a photo by erasing, restoring and flood-filling pixels on a
 * screen-fitted copy of the image. The image is loaded into a callback, then PrepareImageTask
 * builds patternBitmap (the scaled original), maskBitmap (the baseline) and workBitmap (what is
 * shown and drawn on through drawCanvas), and starts an image segmentation whose listeners run on
 * the UI thread. CanvasTouchListener turns touches into erase strokes, restore strokes or a fill
 * seed, and commitStroke records each one in index-aligned history lists. redrawAll rebuilds
 * workBitmap by replaying that history over maskBitmap. SaveBitmapTask crops a finished bitmap,
 * stores it in the application object and then shows an ad.
 */
package com.zalnonor.photo.cutout;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskExecutors;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;

import app.ads.AdManager;
import cache.BitmapCropper;
import callbacks.ActionClickListener;
import callbacks.AdShowCallback;
import callbacks.ModeClickListener;
import callbacks.NavClickListener;
import callbacks.SegmentationFailure;
import callbacks.SegmentationSuccess;
import androidx.appcompat.app.AppCompatActivity;
import app.photo.util.ImageSizeTarget;
import app.photo.util.PhotoUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

public class ChristCutActivity
        extends AppCompatActivity {

    public static Bitmap sharedBitmap;
    public BrushView brushView;
    public Point screenSize;
    /**
     * Brush diameter in screen pixels; the width slider sets it to progress + 20, and each stroke
     * divides it by the current zoom to get strokeSize in bitmap pixels.
     */
    public float brushWidth = 60.0f;
    public Canvas drawCanvas;
    public Path currentPath;
    /**
     * Pixels cleared by the fill in progress; commitStroke moves this vector into pixelHistory and
     * starts a fresh one.
     */
    public Vector<Point> currentPixels;
    /**
     * Becomes true once a stroke has had strokeDelay move events; from then on a second finger no
     * longer cancels the stroke or pans the view.
     */
    public boolean strokeLocked;
    /**
     * Move events seen in the current stroke, capped at strokeDelay.
     */
    public int touchMoveCount;
    public Bitmap sourceBitmap;
    public Bitmap patternBitmap;
    public Bitmap maskBitmap;
    /**
     * The bitmap shown in drawingView; drawCanvas draws into it, and redrawAll rebuilds it from
     * maskBitmap plus the history.
     */
    public Bitmap workBitmap;
    /**
     * Vertical gap in screen pixels between the finger and the point that is drawn; it is
     * subtracted from every touch y before mapping to bitmap coordinates.
     */
    public int offsetValue;
    /**
     * Largest per-channel difference that isSimilarColor accepts during a fill.
     */
    public int threshold;
    public int screenWidth;
    public int screenHeight;
    public float bottomOffset;
    /**
     * Number of history entries kept; when it is reached, the oldest entry is baked into
     * maskBitmap and can no longer be undone.
     */
    public int minStrokes = 10;
    /**
     * Index-aligned with strokeTypes, paths and pixelHistory: entry i of each list describes the
     * same stroke, so every add or remove must touch all four.
     */
    public Vector<Integer> strokeWidths = new Vector();
    /**
     * Stroke kind per entry: 1 erases, 2 paints the original back, 6 clears the pixels of a fill,
     * 7 keeps only the pixels inside the path.
     */
    public Vector<Integer> strokeTypes = new Vector();
    public int strokeSize;
    public TouchImageView drawingView;
    public LinearLayout widthContainer;
    public LinearLayout thresholdContainer;
    public ProgressBar progressBar;
    public ArrayList<Path> paths = new ArrayList();
    public Vector<Integer> redoWidths = new Vector();
    public Vector<Integer> redoTypes = new Vector();
    public ArrayList<Path> redoPaths = new ArrayList();
    public ArrayList<Vector<Point>> redoPixelLists = new ArrayList();
    public ArrayList<Vector<Point>> pixelHistory = new ArrayList();
    /**
     * True once a tap has given a seed inside the bitmap and the fill is still allowed to commit;
     * floodFill sets it false when the seed pixel is already transparent.
     */
    public boolean fillRequested;
    public ImageView shareButton;
    public ImageView undoButton;
    public ImageView redoButton;
    public ImageView backButton;
    public LinearLayout eraseButton;
    public LinearLayout restoreButton;
    public LinearLayout targetAreaButton;
    public ImageView eraseIcon;
    public ImageView targetAreaIcon;
    public ImageView restoreIcon;
    /**
     * 0 when idle, 1 while a single finger is down, 5 after a multi-finger gesture; moves and
     * releases draw or commit only when it is 1.
     */
    public int touchState = 0;
    public SeekBar offsetSeekBar;
    public SeekBar widthSeekBar;
    public SeekBar thresholdSeekBar = null;
    public Boolean isLoading = false;
    /**
     * 1 erase, 2 restore, 4 target-area fill.
     */
    public int editMode = 1;
    /**
     * Move events after which a stroke locks, see strokeLocked.
     */
    public int strokeDelay = 20;
    public int seedX;
    public int seedY;
    /**
     * Set when any point of the current stroke falls inside the bitmap; a stroke without one is
     * not committed on release.
     */
    public boolean touchOnBitmap;
    public Boolean undoEnabled = false;
    public Boolean isReady = false;
    public int screenWidthPx = 0;
    /**
     * True when the next fill should replace the previous one (threshold changed) instead of
     * adding a new history entry.
     */
    public boolean fillPending;

    /**
     * The offset of 250 is replaced when PrepareImageTask sets the offset slider, and the
     * threshold is reset to 25 on every target-area tap.
     */
    public ChristCutActivity() {
        this.offsetValue = 250;
        this.threshold = 50;
    }

    // Scanline flood fill: clears every pixel similar to the seed colour and records it in currentPixels.
    public static void floodFill(ChristCutActivity activity, Bitmap image, Point point, int seedColor) {
        // A seed of 0 is already transparent, so nothing is cleared and clearing fillRequested
        // keeps scheduleFill from committing an empty entry.
        if (seedColor == 0) {
            activity.fillRequested = false;
            return;
        }
        LinkedList<Point> queue = new LinkedList<Point>();
        queue.add(point);
        while (queue.size() > 0) {
            Point left = queue.poll();
            // Points can be queued more than once or already cleared by an earlier scanline; since
            // isSimilarColor rejects 0, such points are skipped here.
            if (left == null || !activity.isSimilarColor(image.getPixel(left.x, left.y), seedColor)) continue;
            Point right = new Point(left.x + 1, left.y);
            // The left scan starts at the seed itself and walks down to x = 0; the right scan
            // starts one column past the seed, at right.
            while (left.x >= 0 && activity.isSimilarColor(image.getPixel(left.x, left.y), seedColor)) {
                try {
                    // Writing 0 both removes the pixel and marks it visited, because a cleared
                    // pixel can never match again; that is what ends the loop.
                    image.setPixel(left.x, left.y, 0);
                    activity.currentPixels.add(new Point(left.x, left.y));
                    // Only neighbours above and below are queued; horizontal spread is done by the
                    // two scans. Example with threshold 25 and seed (200,100,50): a neighbour
                    // (220,90,60) differs by 20, 10 and 10, so it is queued and later cleared.
                    if (left.y > 0 && activity.isSimilarColor(image.getPixel(left.x, left.y - 1), seedColor)) {
                        queue.add(new Point(left.x, left.y - 1));
                    }
                    if (left.y < image.getHeight() - 1 && activity.isSimilarColor(image.getPixel(left.x, left.y + 1), seedColor)) {
                        queue.add(new Point(left.x, left.y + 1));
                    }
                    --left.x;
                    continue;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // right keeps left's original y, so this scan covers the same row to the right of the
            // seed column up to the bitmap width.
            while (right.x < image.getWidth() && activity.isSimilarColor(image.getPixel(right.x, right.y), seedColor)) {
                try {
                    image.setPixel(right.x, right.y, 0);
                    activity.currentPixels.add(new Point(right.x, right.y));
                    if (right.y > 0 && activity.isSimilarColor(image.getPixel(right.x, right.y - 1), seedColor)) {
                        queue.add(new Point(right.x, right.y - 1));
                    }
                    if (right.y < image.getHeight() - 1 && activity.isSimilarColor(image.getPixel(right.x, right.y + 1), seedColor)) {
                        queue.add(new Point(right.x, right.y + 1));
                    }
                    ++right.x;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Once the history is full, the oldest entry is baked into maskBitmap before the new stroke is recorded.
    public static void commitStroke(ChristCutActivity activity) {
        // With minStrokes 10, the eleventh stroke drawn makes this true: entry 0 is painted into
        // maskBitmap with the same paint redrawAll would use, so the replay that starts from
        // maskBitmap still shows it after it leaves the history.
        if (activity.paths.size() >= activity.minStrokes) {
            for (int n = 0; n < 1; ++n) {
                int width = activity.strokeWidths.get(n);
                int type = activity.strokeTypes.get(n);
                Paint paint = new Paint();
                if (activity.maskBitmap == null) continue;
                if (type == 1) {
                    // A transparent colour with SRC mode writes transparent pixels along the path,
                    // which is how an erase stroke removes the image.
                    Canvas canvas = new Canvas(activity.maskBitmap);
                    paint.setColor(Color.TRANSPARENT);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setAntiAlias(true);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    paint.setStrokeWidth(width);
                    canvas.drawPath(activity.paths.get(n), paint);
                    continue;
                }
                if (type == 2) {
                    Canvas canvas = new Canvas(activity.maskBitmap);
                    paint.setStrokeWidth(width);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setAntiAlias(true);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    // Stroking with a repeating shader of patternBitmap copies the original pixels
                    // back along the path, undoing earlier erasing there.
                    BitmapShader bitmapShader = new BitmapShader(activity.patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    paint.setColor(Color.WHITE);
                    paint.setShader(bitmapShader);
                    canvas.drawPath(activity.paths.get(n), paint);
                    continue;
                }
                if (type != 6) continue;
                // A fill entry is baked pixel by pixel from its recorded list, so the result does
                // not depend on the current threshold.
                Vector<Point> pixels = activity.pixelHistory.get(n);
                for (int i = 0; i < pixels.size(); ++i) {
                    Point point = pixels.get(i);
                    activity.maskBitmap.setPixel(point.x, point.y, 0);
                }
            }
            // Removing index 0 from all four lists together keeps them aligned.
            activity.pixelHistory.remove(0);
            activity.paths.remove(0);
            activity.strokeTypes.remove(0);
            activity.strokeWidths.remove(0);
        }
        if (activity.paths.size() == 0) {
            activity.undoButton.setEnabled(true);
            activity.redoButton.setEnabled(false);
        }
        // Maps the mode to the stored type: erase 1, restore 2, target area 6.
        if (activity.editMode == 1) {
            activity.strokeTypes.add(1);
        } else if (activity.editMode == 2) {
            activity.strokeTypes.add(2);
        } else if (activity.editMode == 4) {
            activity.strokeTypes.add(6);
        }
        activity.strokeWidths.add(activity.strokeSize);
        // The path and pixel list are handed to the history and replaced by new objects, so the
        // reset done on the next ACTION_DOWN cannot alter a stored stroke.
        activity.paths.add(activity.currentPath);
        activity.currentPath = new Path();
        activity.pixelHistory.add(activity.currentPixels);
        activity.currentPixels = new Vector();
    }

    /**
     * Restore shows the full original under a translucent red tint with the current result drawn
     * on top, so areas that were removed show as red-tinted original where a restore stroke would
     * bring them back.
     */
    public final void enterRestoreMode() {
        Bitmap work = this.workBitmap;
        // Skipped when already in restore mode so the tint is not stacked twice; the overlay lives
        // in workBitmap itself, and redrawAll outside mode 2 removes it.
        if (work != null && this.editMode != 2 && this.patternBitmap != null) {
            // The copy is taken first because the next draws overwrite workBitmap, which is
            // drawCanvas's own bitmap.
            Bitmap resultCopy = work.copy(work.getConfig(), false);
            this.drawCanvas.drawBitmap(this.patternBitmap, 0.0f, 0.0f, null);
            this.drawCanvas.drawColor(Color.argb(91, 253, 2, 2));
            this.drawCanvas.drawBitmap(resultCopy, 0.0f, 0.0f, null);
        }
        this.widthContainer.setVisibility(View.VISIBLE);
        this.thresholdContainer.setVisibility(View.INVISIBLE);
        this.editMode = 2;
        this.highlightTool(this.restoreButton);
        this.brushView.setMode(1);
        this.brushView.invalidate();
    }

    /**
     * Called when a new stroke starts or a fill commits, since a new action invalidates anything
     * that was undone.
     */
    public final void clearRedoHistory() {
        this.redoButton.setEnabled(false);
        this.redoPixelLists.clear();
        this.redoPaths.clear();
        this.redoWidths.clear();
        this.redoTypes.clear();
    }

    /**
     * Fits sourceBitmap to the screen: a landscape image takes the screen width, any other takes
     * the screen height. Example with source 4000x3000 and screen 1080x2160: target 1080x810,
     * scale 0.27, vertical shift (810 - 810) / 2 = 0. sourceBitmap and the screen size must be set
     * before this runs.
     */
    public final Bitmap createScaledSource() {
        float sourceW = this.sourceBitmap.getWidth();
        float sourceH = this.sourceBitmap.getHeight();
        float targetW;
        float targetH;

        if (sourceW > sourceH) {
            targetW = (float) this.screenWidth;
            targetH = targetW * sourceH / sourceW;
        } else {
            targetH = (float) this.screenHeight;
            targetW = targetH * sourceW / sourceH;
        }

        // Only downscales; if the fit would enlarge either side, the original bitmap object is
        // returned unchanged.
        if (targetW > sourceW || targetH > sourceH) {
            return this.sourceBitmap;
        }

        Bitmap scaled = Bitmap.createBitmap((int) targetW, (int) targetH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaled);

        float scale = targetW / sourceW;
        Matrix mat = new Matrix();
        mat.postTranslate(0.0f, (targetH - sourceH * scale) / 2.0f);
        // preScale puts the scale before the translation, so the source is scaled first and then
        // shifted.
        mat.preScale(scale, scale);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(this.sourceBitmap, mat, paint);

        return scaled;
    }

    /**
     * All three icons are reset to their normal image first, so exactly one tool looks selected
     * when the view is one of the three buttons.
     */
    public final void highlightTool(View view) {
        this.eraseIcon.setImageResource(R.drawable.erase_btn);
        this.targetAreaIcon.setImageResource(R.drawable.target_area_btn);
        this.restoreIcon.setImageResource(R.drawable.restore_button);
        int id = view.getId();
        if (id != R.id.eraseBtn) {
            if (id != R.id.restoreBtn) {
                if (id == R.id.targetAreaBtn) {
                    this.targetAreaIcon.setImageResource(R.drawable.target_area_selected);
                }
            } else {
                this.restoreIcon.setImageResource(R.drawable.restore_selected);
            }
        } else {
            this.eraseIcon.setImageResource(R.drawable.erase_selected);
        }
    }

    /**
     * The int 0 never matches, which makes cleared pixels stop a fill. Alpha is not compared; a
     * match needs every RGB channel within threshold, for example (10,20,30) and (40,20,30) match
     * at threshold 30 but not at 25.
     */
    public final boolean isSimilarColor(int c1, int c2) {
        if (c1 == 0 || c2 == 0) {
            return false;
        }
        if (c1 == c2) {
            return true;
        }
        int dr = Math.abs(Color.red(c1) - Color.red(c2));
        int dg = Math.abs(Color.green(c1) - Color.green(c2));
        int db = Math.abs(Color.blue(c1) - Color.blue(c2));
        return dr <= this.threshold && dg <= this.threshold && db <= this.threshold;
    }

    /**
     * Replaces workBitmap's content with the given bitmap, rebinds it to the view and sets the
     * undo flag and button together.
     */
    public final void redrawLayers(Bitmap bitmap, boolean undoable) {
        this.drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        this.drawCanvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        this.drawingView.setImageBitmap(this.workBitmap);
        this.undoEnabled = undoable;
        this.undoButton.setEnabled(undoable);
    }

    /**
     * Passes the finger position, the current offset and half the brush width to brushView, then
     * asks it to redraw.
     */
    public final void updateBrushCursor(float x, float y) {
        this.brushView.offset = (float) this.offsetValue;
        this.brushView.centerX = x;
        this.brushView.centerY = y;
        this.brushView.radius = this.brushWidth / 2.0f;
        this.brushView.invalidate();
    }

    public final void showError() {
        PhotoUtils.dismissLoading();
        Toast.makeText(this.getApplicationContext(), R.string.failedtocreating, Toast.LENGTH_SHORT).show();
    }

    /**
     * Coming from restore mode, editMode is set to 1 before redrawAll so the replay leaves the red
     * overlay out; with no history, a plain copy of maskBitmap is enough.
     */
    public final void enterEraseMode() {
        this.widthContainer.setVisibility(View.VISIBLE);
        this.thresholdContainer.setVisibility(View.INVISIBLE);
        if (this.editMode == 2) {
            this.editMode = 1;
            if (this.paths.size() > 0) {
                this.redrawAll(false);
            } else {
                this.drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                this.drawCanvas.drawBitmap(this.maskBitmap, 0.0f, 0.0f, null);
            }
        }
        this.editMode = 1;
        this.highlightTool(this.eraseButton);
        this.brushView.setMode(1);
        this.brushView.invalidate();
    }

    public final void enterTargetAreaMode() {
        // Leaving restore mode rebuilds the canvas without the red overlay.
        boolean fromRestore = this.editMode == 2;
        // editMode changes before redrawAll so its overlay branch, which checks for mode 2, is
        // skipped.
        this.editMode = 4;
        if (fromRestore) {
            this.redrawAll(false);
        }
        // The width slider is hidden because a fill uses no brush width.
        this.widthContainer.setVisibility(View.INVISIBLE);
        this.highlightTool(this.targetAreaButton);
        this.brushView.setMode(2);
        this.brushView.invalidate();
    }

    /**
     * Used with getImageZoom to map screen points to bitmap points as (screen - translation) /
     * zoom.
     */
    public final PointF getImageTranslation() {
        return this.drawingView.getTransForm();
    }

    public final float getImageZoom() {
        return this.drawingView.getCurrentZoom();
    }

    @Override
    public final void onBackPressed() {
        this.finish();
    }

    /**
     * Rebuilds workBitmap from maskBitmap by replaying every stroke in history order. This is how
     * undo and a cancelled stroke are reflected. When skipRefresh is true the view is not
     * invalidated and the restore overlay is not redrawn.
     */
    public final void redrawAll(boolean skipRefresh) {
        // Clearing first matters because erase strokes write transparency; drawing maskBitmap over
        // the old content would not bring back erased pixels.
        this.drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        this.drawCanvas.drawBitmap(this.maskBitmap, 0.0f, 0.0f, null);
        for (int i = 0; i < this.paths.size(); ++i) {
            int width = this.strokeWidths.get(i);
            int type = this.strokeTypes.get(i);
            Paint p = new Paint();
            if (type == 1) {
                p.setColor(Color.TRANSPARENT);
                p.setStyle(Paint.Style.STROKE);
                p.setAntiAlias(true);
                p.setStrokeJoin(Paint.Join.ROUND);
                p.setStrokeCap(Paint.Cap.ROUND);
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                p.setStrokeWidth((float) width);
                this.drawCanvas.drawPath(this.paths.get(i), p);
                continue;
            }
            if (type == 2) {
                p.setStrokeWidth((float) width);
                p.setStyle(Paint.Style.STROKE);
                p.setAntiAlias(true);
                p.setStrokeJoin(Paint.Join.ROUND);
                p.setStrokeCap(Paint.Cap.ROUND);
                BitmapShader shader = new BitmapShader(this.patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                p.setColor(Color.WHITE);
                p.setShader(shader);
                this.drawCanvas.drawPath(this.paths.get(i), p);
                continue;
            }
            if (type == 7) {
                // For type 7 the current result is copied, workBitmap is cleared, the path is
                // filled opaque, and the copy is drawn with SRC_IN so only the pixels inside the
                // path survive.
                Bitmap copy = this.workBitmap.copy(this.workBitmap.getConfig(), true);
                new Canvas(copy).drawBitmap(this.workBitmap, 0.0f, 0.0f, null);
                Canvas canvas = new Canvas(this.workBitmap);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Paint paint = new Paint();
                canvas.drawPath(this.paths.get(i), paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(copy, (float) 0, (float) 0, paint);
                continue;
            }
            if (type != 6) continue;
            Vector<Point> pixels = this.pixelHistory.get(i);
            for (int j = 0; j < pixels.size(); ++j) {
                Point point = pixels.get(j);
                // Fill entries clear their recorded pixels directly instead of filling again, so
                // the replay gives the same result each time.
                this.workBitmap.setPixel(point.x, point.y, 0);
            }
        }
        if (!skipRefresh) {
            if (this.editMode == 2) {
                Bitmap resultCopy = this.workBitmap.copy(this.workBitmap.getConfig(), false);
                this.drawCanvas.drawBitmap(this.patternBitmap, 0.0f, 0.0f, null);
                this.drawCanvas.drawColor(Color.argb(91, 253, 2, 2));
                this.drawCanvas.drawBitmap(resultCopy, 0.0f, 0.0f, null);
            }
            this.drawingView.invalidate();
        }
    }

    /**
     * Runs on the main looper; the 100 ms delay lets the progress bar and the hidden threshold
     * controls show before the fill blocks the thread.
     */
    public final void scheduleFill() {
        this.thresholdContainer.setVisibility(View.INVISIBLE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.thresholdSeekBar.setEnabled(false);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A refill with a new threshold first restores the pixels cleared by the previous fill.
                if (ChristCutActivity.this.fillPending && ChristCutActivity.this.paths.size() > 0) {
                    int lastIndex = ChristCutActivity.this.paths.size() - 1;
                    // Only a fill entry is replaced; if the last entry is a brush stroke, the new
                    // fill is added as its own entry.
                    if (ChristCutActivity.this.strokeTypes.get(lastIndex) == 6) {
                        Vector<Point> pts = ChristCutActivity.this.pixelHistory.get(lastIndex);
                        for (int i = 0; i < pts.size(); ++i) {
                            Point p = pts.get(i);
                            // Pixels come back from patternBitmap, the original, so the area looks
                            // as it did before the previous fill.
                            ChristCutActivity.this.workBitmap.setPixel(p.x, p.y, ChristCutActivity.this.patternBitmap.getPixel(p.x, p.y));
                        }
                        ChristCutActivity.this.pixelHistory.remove(lastIndex);
                        ChristCutActivity.this.paths.remove(lastIndex);
                        ChristCutActivity.this.strokeTypes.remove(lastIndex);
                        ChristCutActivity.this.strokeWidths.remove(lastIndex);
                    }
                }
                try {
                    // The seed colour is read after the restore above, so a refill starts from the
                    // original pixel and not from a cleared one.
                    ChristCutActivity.floodFill(ChristCutActivity.this, ChristCutActivity.this.workBitmap, new Point(ChristCutActivity.this.seedX, ChristCutActivity.this.seedY), ChristCutActivity.this.workBitmap.getPixel(ChristCutActivity.this.seedX, ChristCutActivity.this.seedY));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Still true unless floodFill hit a transparent seed; the fill is then recorded as
                // a type 6 entry whose pixel list is the filled area.
                if (ChristCutActivity.this.fillRequested) {
                    ChristCutActivity.commitStroke(ChristCutActivity.this);
                    ChristCutActivity.this.clearRedoHistory();
                    ChristCutActivity.this.undoButton.setEnabled(true);
                    ChristCutActivity.this.redoButton.setEnabled(false);
                }
                final class HideProgressRunnable implements Runnable {
                    @Override
                    public void run() {
                        ChristCutActivity.this.progressBar.setVisibility(View.INVISIBLE);
                        // The threshold controls come back only if target-area mode is still
                        // active when the delayed task runs.
                        if (ChristCutActivity.this.editMode == 4) {
                            ChristCutActivity.this.thresholdContainer.setVisibility(View.VISIBLE);
                        }
                        ChristCutActivity.this.thresholdSeekBar.setEnabled(true);
                    }
                }
                new Handler(Looper.getMainLooper()).postDelayed(new HideProgressRunnable(), 100L);
            }
        }, 100L);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.chris_cutcut_activity);
        this.progressBar = this.findViewById(R.id.progressBar);
        this.progressBar.setVisibility(View.INVISIBLE);
        this.currentPath = new Path();
        this.currentPixels = new Vector();
        this.widthContainer = this.findViewById(R.id.widthcontainer);
        this.thresholdContainer = this.findViewById(R.id.thresholdcontainer);
        this.thresholdContainer.setVisibility(View.INVISIBLE);
        this.drawingView = this.findViewById(R.id.drawingImageView);
        brushView = this.findViewById(R.id.brushContainingView);
        shareButton = this.findViewById(R.id.shareBtn);
        undoButton = this.findViewById(R.id.undoBtn);
        redoButton = this.findViewById(R.id.redoBtn);
        backButton = this.findViewById(R.id.backBtn);
        eraseButton = this.findViewById(R.id.eraseBtn);
        restoreButton = this.findViewById(R.id.restoreBtn);
        targetAreaButton = this.findViewById(R.id.targetAreaBtn);
        eraseIcon = this.findViewById(R.id.iveraseBtn);
        targetAreaIcon = this.findViewById(R.id.ivtarget_area_btn);
        restoreIcon = this.findViewById(R.id.ivrestoreBtn);
        offsetSeekBar = this.findViewById(R.id.offsetSeekBar);
        widthSeekBar = this.findViewById(R.id.widthSeekBar);
        thresholdSeekBar = this.findViewById(R.id.thresholdSeekBar);
        this.screenWidthPx = this.getResources().getDisplayMetrics().widthPixels;
        this.screenSize = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(this.screenSize);
        // Density is cut to an int before use, so at 2.75 bottomOffset becomes 2 * 66 = 132.
        int density = (int) this.getResources().getDisplayMetrics().density;
        this.bottomOffset = (float) (density * 66);
        this.screenWidth = this.screenSize.x;
        this.screenHeight = this.screenSize.y;
        // Each button gets one of three listener classes with an index; what a button does is
        // decided by that class and index.
        undoButton.setOnClickListener(new ActionClickListener(this, 0));
        backButton.setOnClickListener(new NavClickListener(this, 0));
        redoButton.setOnClickListener(new ModeClickListener(this, 0));
        shareButton.setOnClickListener(new ActionClickListener(this, 1));
        eraseButton.setOnClickListener(new NavClickListener(this, 1));
        restoreButton.setOnClickListener(new ModeClickListener(this, 1));
        targetAreaButton.setOnClickListener(new ActionClickListener(this, 2));
        // Extras must be present; the image is read from the "imageUri" entry.
        Bundle extras = this.getIntent().getExtras();
        extras.getBoolean("isToDrip", false);
        Uri uri = extras.getParcelable("imageUri");
        this.progressBar.setVisibility(View.VISIBLE);
        // The image is loaded with no disk or memory caching, resized by ImageSizeTarget from the
        // screen width, and handed to CutoutBitmapCallback; the progress bar stays up until
        // PrepareImageTask finishes.
        Glide.with(this).asBitmap().load(uri).transform(new ImageSizeTarget(this.screenWidthPx))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .into(new CutoutBitmapCallback(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        PhotoUtils.dismissLoading();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    public final class CanvasTouchListener
            implements View.OnTouchListener {
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // Before the stroke locks, any multi-finger event goes to the zoomable view; after the
            // lock, events fall through to the single-finger branches and drawing continues.
            if (event.getPointerCount() != 1 && !ChristCutActivity.this.strokeLocked) {
                // A second finger cancels the stroke in progress and hands the gesture to the zoomable view.
                if (ChristCutActivity.this.touchMoveCount > 0) {
                    if (ChristCutActivity.this.editMode == 1 || ChristCutActivity.this.editMode == 2) {
                        ChristCutActivity.this.redrawAll(false);
                        ChristCutActivity.this.currentPath.reset();
                    }
                    ChristCutActivity.this.touchMoveCount = 0;
                }
                ChristCutActivity.this.drawingView.onTouchEvent(event);
                // State 5 stops later moves from drawing until a new ACTION_DOWN.
                ChristCutActivity.this.touchState = 5;
            } else if (action == MotionEvent.ACTION_DOWN) {
                Log.v("CutOutActivity", "MotionEvent.ACTION_DOWN=" + action);
                ChristCutActivity.this.touchOnBitmap = false;
                ChristCutActivity.this.drawingView.onTouchEvent(event);
                ChristCutActivity.this.touchState = 1;
                ChristCutActivity.this.touchMoveCount = 0;
                ChristCutActivity.this.strokeLocked = false;
                if (ChristCutActivity.this.editMode == 1 || ChristCutActivity.this.editMode == 2) {
                    Log.v("CutOutActivity", "DRAWING_MODE 1,2");
                    float pointerX = event.getX();
                    float pointerY = event.getY();
                    float zoom = ChristCutActivity.this.getImageZoom();
                    // Example with zoom 2, translation (100, 50), touch (500, 800) and offset 200:
                    // y becomes 600, so the bitmap point is ((500 - 100) / 2, (600 - 50) / 2) =
                    // (200, 275).
                    float touchY = pointerY - ChristCutActivity.this.offsetValue;
                    // Starting a new stroke discards any undone strokes.
                    if (ChristCutActivity.this.redoPaths.size() > 0) {
                        ChristCutActivity.this.clearRedoHistory();
                    }
                    PointF translation = ChristCutActivity.this.getImageTranslation();
                    double deltaX = pointerX - translation.x;
                    double scale = zoom;
                    int startY = (int) (float) ((touchY - translation.y) / scale);
                    // A stroke left uncommitted (no point on the bitmap) must not carry over.
                    ChristCutActivity.this.currentPath.reset();
                    ChristCutActivity.this.currentPath.moveTo((int) (float) (deltaX / scale), startY);
                    // Stores the width in bitmap pixels so the stroke looks as wide as the cursor:
                    // brushWidth 60 at zoom 2 gives 30.
                    ChristCutActivity.this.strokeSize = (int) (ChristCutActivity.this.brushWidth / zoom);
                }
                ChristCutActivity.this.updateBrushCursor(event.getX(), event.getY());
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (ChristCutActivity.this.touchState == 1) {
                    Log.v("CutOutActivity", " MotionEvent.ACTION_MOVE " + action);
                    float x = event.getX();
                    float y = event.getY();
                    ChristCutActivity.this.updateBrushCursor(x, y);
                    if (ChristCutActivity.this.editMode == 1 || ChristCutActivity.this.editMode == 2) {
                        Bitmap bitmap = ChristCutActivity.this.workBitmap;
                        int moveCount = ChristCutActivity.this.touchMoveCount;
                        int delay = ChristCutActivity.this.strokeDelay;
                        // Counts up to strokeDelay and no further; the move that reaches it (the
                        // 20th by default) locks the stroke.
                        if (moveCount < delay && (ChristCutActivity.this.touchMoveCount = moveCount + 1) == delay) {
                            ChristCutActivity.this.strokeLocked = true;
                        }
                        float zoom = ChristCutActivity.this.getImageZoom();
                        float drawY = y - ChristCutActivity.this.offsetValue;
                        PointF translation = ChristCutActivity.this.getImageTranslation();
                        double deltaX = x - translation.x;
                        double scale = zoom;
                        int pathX = (int) (float) (deltaX / scale);
                        int pathY = (int) (float) ((drawY - translation.y) / scale);
                        if (bitmap == null) {
                            Toast.makeText(ChristCutActivity.this.getApplicationContext(), ChristCutActivity.this.getResources().getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // Points on row or column 0 do not count, since the test is strict
                                // at the low edges.
                                if (!ChristCutActivity.this.touchOnBitmap && pathX > 0 && pathX < bitmap.getWidth() && pathY > 0 && pathY < bitmap.getHeight()) {
                                    ChristCutActivity.this.touchOnBitmap = true;
                                }
                            } catch (Exception ex) {
                                Toast.makeText(ChristCutActivity.this.getApplicationContext(), ChristCutActivity.this.getResources().getString(R.string.please_try_again), Toast.LENGTH_LONG).show();
                            }
                        }
                        // The whole path so far is redrawn onto drawCanvas on every move; with
                        // these paints, drawing the same segments again leaves the result
                        // unchanged.
                        ChristCutActivity.this.currentPath.lineTo(pathX, pathY);
                        Paint paint = new Paint();
                        if (ChristCutActivity.this.editMode == 1) {
                            paint.setStrokeWidth(ChristCutActivity.this.strokeSize);
                            paint.setColor(Color.TRANSPARENT);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setAntiAlias(true);
                            paint.setStrokeJoin(Paint.Join.ROUND);
                            paint.setStrokeCap(Paint.Cap.ROUND);
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                        } else if (ChristCutActivity.this.editMode == 2) {
                            paint.setStrokeWidth(ChristCutActivity.this.strokeSize);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setAntiAlias(true);
                            paint.setStrokeJoin(Paint.Join.ROUND);
                            paint.setStrokeCap(Paint.Cap.ROUND);
                            BitmapShader shader = new BitmapShader(ChristCutActivity.this.patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            paint.setColor(Color.WHITE);
                            paint.setShader(shader);
                        }
                        Canvas canvas = ChristCutActivity.this.drawCanvas;
                        // drawCanvas is null while PrepareImageTask is rebuilding the bitmaps, so
                        // moves in that window draw nothing.
                        if (canvas != null) {
                            canvas.drawPath(ChristCutActivity.this.currentPath, paint);
                            ChristCutActivity.this.drawingView.invalidate();
                        }
                    }
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                Log.v("CutOutActivity", "MotionEvent.ACTION_POINTER_UP " + action);
                if (ChristCutActivity.this.touchState == 1) {
                    // A fill starts on release, not on press; the threshold and its slider are
                    // reset to 25 for every new seed.
                    if (ChristCutActivity.this.editMode == 4) {
                        ChristCutActivity.this.threshold = 25;
                        ChristCutActivity.this.thresholdSeekBar.setProgress(25);
                        float x = event.getX();
                        float y = event.getY();
                        ChristCutActivity.this.fillRequested = false;
                        float zoom = ChristCutActivity.this.getImageZoom();
                        float offsetY = y - ChristCutActivity.this.offsetValue;
                        PointF translation = ChristCutActivity.this.getImageTranslation();
                        double deltaX = x - translation.x;
                        double scale = zoom;
                        int sx = (int) (float) (deltaX / scale);
                        int sy = (int) (float) ((offsetY - translation.y) / scale);
                        Bitmap bitmap = ChristCutActivity.this.workBitmap;
                        // A seed outside the bitmap leaves fillRequested false, so a later
                        // threshold change does nothing.
                        if (bitmap != null && sx >= 0 && sx < bitmap.getWidth() && sy >= 0 && sy < ChristCutActivity.this.workBitmap.getHeight()) {
                            ChristCutActivity.this.fillRequested = true;
                            ChristCutActivity.this.seedX = sx;
                            ChristCutActivity.this.seedY = sy;
                            // A fresh tap adds a new fill entry instead of replacing the previous
                            // one.
                            ChristCutActivity.this.fillPending = false;
                            ChristCutActivity.this.scheduleFill();
                        }
                    } else if ((ChristCutActivity.this.editMode == 1 || ChristCutActivity.this.editMode == 2)
                            && ChristCutActivity.this.touchMoveCount > 0 && ChristCutActivity.this.touchOnBitmap) {
                        Log.v("CutOutActivity", "isTouchOnBitmap " + ChristCutActivity.this.touchOnBitmap);
                        ChristCutActivity.commitStroke(ChristCutActivity.this);
                    }
                }
                // Resetting here means the next touch must start with ACTION_DOWN to draw again.
                ChristCutActivity.this.strokeLocked = false;
                ChristCutActivity.this.touchMoveCount = 0;
                ChristCutActivity.this.touchState = 0;
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                ChristCutActivity.this.touchState = 0;
            }
            return true;
        }
    }

    /**
     * Only onStopTrackingTouch acts, so a drag causes one refill when the finger lifts and not one
     * per step.
     */
    public final class ThresholdSeekListener
            implements SeekBar.OnSeekBarChangeListener {
        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            if (ChristCutActivity.this.editMode == 4) {
                // The threshold is stored even when no seed exists yet; the next tap then resets
                // it to 25.
                ChristCutActivity.this.threshold = seekBar.getProgress();
                if (!ChristCutActivity.this.fillRequested) {
                    return;
                }
                if (ChristCutActivity.this.editMode == 4) {
                    // fillPending makes scheduleFill undo the previous fill before filling again
                    // with the new threshold.
                    ChristCutActivity.this.fillPending = true;
                    ChristCutActivity.this.scheduleFill();
                }
            }
        }
    }

    /**
     * Takes the bitmap to save as its first parameter; any exception while cropping or storing
     * turns into a false result.
     */
    public final class SaveBitmapTask
            extends AsyncTask {
        @Override
        public final void onPreExecute() {
            PhotoUtils.showLoading(ChristCutActivity.this);
        }

        @Override
        public final Object doInBackground(Object[] params) {
            Bitmap[] bitmaps = (Bitmap[]) params;
            try {
                Bitmap cropped = BitmapCropper.cropToContent(bitmaps[0]);
                // The cropped bitmap is stored in the application object under the key "CutCut".
                MyApplication.instance.putBitmap("CutCut", cropped);
                return true;
            } catch (Exception ex) {
                return false;
            }
        }

        @Override
        public final void onPostExecute(Object result) {
            Boolean success = (Boolean) result;
            PhotoUtils.dismissLoading();
            final ChristCutActivity activity = ChristCutActivity.this;
            // On failure showError dismisses the loading dialog and shows a toast; on success an
            // ad is shown with AdShowCallback handling what follows.
            if (!success) {
                activity.showError();
                return;
            }
            AdManager.getInstance()
                    .showAd(
                            activity,
                            new AdShowCallback(activity),
                            true,
                            false
                    );
        }
    }

    public final class WidthSeekListener
            implements SeekBar.OnSeekBarChangeListener {
        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0 to 150 gives a brush of 20 to 170 screen pixels; the cursor radius is
            // updated at once.
            ChristCutActivity.this.brushWidth = (float) progress + 20.0f;
            ChristCutActivity.this.brushView.radius = ChristCutActivity.this.brushWidth / 2.0f;
            ChristCutActivity.this.brushView.invalidate();
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public final class OffsetSeekListener
            implements SeekBar.OnSeekBarChangeListener {
        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The cursor centre moves by the same amount as the offset; going from 250 to 200
            // gives a delta of -50.
            ChristCutActivity.this.offsetValue = progress;
            float newOffset = (float) ChristCutActivity.this.offsetValue;
            float previousOffset = ChristCutActivity.this.brushView.offset;
            float delta = newOffset - previousOffset;
            ChristCutActivity.this.brushView.centerY = ChristCutActivity.this.brushView.centerY + delta;
            ChristCutActivity.this.brushView.offset = newOffset;
            ChristCutActivity.this.brushView.invalidate();
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public final class PrepareImageTask
            extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            // drawCanvas is nulled first so the touch handler draws nothing while the bitmaps are
            // replaced.
            ChristCutActivity.this.drawCanvas = null;
            ChristCutActivity.this.patternBitmap = ChristCutActivity.this.createScaledSource();
            // maskBitmap is a mutable copy of the scaled original and serves as the baseline every
            // replay starts from; patternBitmap itself is only read.
            ChristCutActivity.this.maskBitmap = ChristCutActivity.this.patternBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // workBitmap starts blank, the same size as the mask, and then gets the mask drawn in.
            ChristCutActivity.this.workBitmap = Bitmap.createBitmap(ChristCutActivity.this.maskBitmap.getWidth(), ChristCutActivity.this.maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            ChristCutActivity.this.drawCanvas = new Canvas(ChristCutActivity.this.workBitmap);
            ChristCutActivity.this.drawCanvas.drawBitmap(ChristCutActivity.this.maskBitmap, 0.0f, 0.0f, null);
            return "Executed";
        }

        @Override
        public final void onPostExecute(Object result) {
            ChristCutActivity.this.progressBar.setVisibility(View.INVISIBLE);
            ChristCutActivity.this.drawingView.setImageBitmap(ChristCutActivity.this.workBitmap);
            ChristCutActivity.this.undoButton.setEnabled(false);
            ChristCutActivity.this.redoButton.setEnabled(false);
            // All history and redo lists are emptied together so the index-aligned lists start in
            // step.
            ChristCutActivity.this.pixelHistory.clear();
            ChristCutActivity.this.redoPixelLists.clear();
            ChristCutActivity.this.paths.clear();
            ChristCutActivity.this.strokeWidths.clear();
            ChristCutActivity.this.strokeTypes.clear();
            ChristCutActivity.this.redoPaths.clear();
            ChristCutActivity.this.redoWidths.clear();
            ChristCutActivity.this.redoTypes.clear();
            final ChristCutActivity activity = ChristCutActivity.this;
            // editMode is still 1 here, so enterEraseMode only updates the controls and does not
            // redraw.
            activity.enterEraseMode();
            Point center = activity.screenSize;
            activity.updateBrushCursor((float) (center.x / 2), (float) (center.y / 2));
            activity.drawingView.setOnTouchListener(activity.new CanvasTouchListener());
            activity.widthSeekBar.setMax(150);
            // Progress 40 matches the initial brushWidth of 60.
            activity.widthSeekBar.setProgress((int) (activity.brushWidth - 20.0f));
            activity.widthSeekBar.setOnSeekBarChangeListener(activity.new WidthSeekListener());
            activity.offsetSeekBar.setMax(350);
            activity.offsetSeekBar.setOnSeekBarChangeListener(activity.new OffsetSeekListener());
            // The listener is installed first, so both calls reach it: the first keeps offsetValue
            // at 250, the second sets it to 200 and shifts the cursor by -50.
            activity.offsetSeekBar.setProgress(activity.offsetValue);
            activity.offsetSeekBar.setProgress(200);
            activity.thresholdSeekBar.setMax(50);
            // Set before its listener is installed, so the threshold field stays 50 until a tap or
            // a finished drag changes it.
            activity.thresholdSeekBar.setProgress(25);
            activity.thresholdSeekBar.setOnSeekBarChangeListener(activity.new ThresholdSeekListener());
            Bitmap src = activity.patternBitmap;
            if (src != null) {
                PhotoUtils.showLoading(activity);
                // Segmentation runs on the scaled original with exact mode, analyzer type 0 and
                // scene 2, as passed here.
                MLImageSegmentationSetting segSetting = new MLImageSegmentationSetting.Factory()
                        .setExact(true)
                        .setAnalyzerType(0)
                        .setScene(2)
                        .create();

                Task<MLImageSegmentation> task = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(segSetting)
                        .asyncAnalyseFrame(new MLFrame.Creator()
                                .setBitmap(src)
                                .create());
                SegmentationSuccess successListener = new SegmentationSuccess(activity);
                // Both listeners run on the UI thread, so they can touch views and bitmaps without
                // further thread switching.
                task.addOnSuccessListener(TaskExecutors.uiThread(), successListener);
                SegmentationFailure failureListener = new SegmentationFailure(activity);
                task.addOnFailureListener(TaskExecutors.uiThread(), failureListener);
            }
        }
    }

}
