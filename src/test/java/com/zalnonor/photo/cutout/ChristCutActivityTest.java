/*
 * Tests the cut-out screen on a 200x150 picture that is written to the cache as PNG and passed in
 * as imageUri. touch converts bitmap coordinates to screen coordinates with the screen's zoom,
 * translation and finger offset, so the erase and target-area tools act on known pixels. The tests
 * then read workBitmap, the paths undo list and the bitmap the save stores under "CutCut". Setup
 * waits for isReady, because the picture loads after setup returns; the last test skips that wait
 * so it can save before loading is done.
 */
package com.zalnonor.photo.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static testhost.Host.waitFor;

@RunWith(RobolectricTestRunner.class)
public class ChristCutActivityTest {
    // 200x150: top half red rows 200/212 (within the fill threshold) with a dark 3x3 patch, bottom half blue.
    private static final int RED = Color.rgb(200, 30, 30), RED2 = Color.rgb(212, 30, 30), BLUE = Color.rgb(30, 30, 200);
    /**
     * Kept as the expected image: PNG is lossless, so the screen loads exactly these pixels.
     */
    private Bitmap picture;
    private ChristCutActivity act;
    private Intent intent;

    @Before
    public void open() throws Exception {
        picture = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 200; x++) {
                // Rows alternate between the two reds, for example y=20 is RED and y=21 is RED2,
                // so the fill threshold decides whether neighbouring rows join; rows 75 to 149 are
                // blue.
                picture.setPixel(x, y, y >= 75 ? BLUE : y % 2 == 0 ? RED : RED2);
            }
        }
        // Gives x = 150 + i % 3 and y = 30 + i / 3, so i=5 sets (152, 31): a 3x3 patch at x
        // 150..152, y 30..32 whose colour the red fill must skip.
        for (int i = 0; i < 9; i++) {
            picture.setPixel(150 + i % 3, 30 + i / 3, Color.rgb(100, 30, 30));
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cut.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // As ChrisEditMain opens the screen for an iscut == 1 template.
        intent = new Intent(RuntimeEnvironment.getApplication(), ChristCutActivity.class)
                .putExtra("imageUri", Uri.fromFile(file));
        // setup runs create through resume, but loading is still under way, so waitFor polls
        // isReady.
        act = Robolectric.buildActivity(ChristCutActivity.class, intent).setup().get();
        waitFor(() -> act.isReady);
    }

    // Touches the drawing view so that the tool acts at bitmap point (bx, by).
    private void touch(int action, float bx, float by) {
        float zoom = act.getImageZoom();
        PointF t = act.getImageTranslation();
        long now = SystemClock.uptimeMillis();
        // For zoom 2, translation (10, 5) and offset 0, bitmap point (40, 110) gives x = 10 + 40.5
        // * 2 = 91. The 0.5 aims at the pixel's centre, and offsetValue is added to y so the tool
        // lands on row by despite the screen's finger offset.
        MotionEvent e = MotionEvent.obtain(now, now, action, t.x + (bx + 0.5f) * zoom, t.y + (by + 0.5f) * zoom + act.offsetValue, 0);
        act.drawingView.dispatchTouchEvent(e);
        e.recycle();
    }

    private void fillAt(int bx, int by) {
        touch(MotionEvent.ACTION_DOWN, bx, by);
        touch(MotionEvent.ACTION_UP, bx, by);
        // Advances the main looper clock by 300 ms, so work the tap posts with a delay runs before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void eraseStrokeClearsPixelsAndUndoRestoresThem() {
        // touch relies on offsetValue matching the seek bar; if they differ, every touch lands on
        // the wrong row.
        assertEquals(act.offsetSeekBar.getProgress(), act.offsetValue);
        // A stroke along row 110, inside the blue half, from x 40 to 160 in steps of 10.
        touch(MotionEvent.ACTION_DOWN, 40, 110);
        for (int x = 50; x <= 160; x += 10) {
            touch(MotionEvent.ACTION_MOVE, x, 110);
        }
        touch(MotionEvent.ACTION_UP, 160, 110);
        // 0 means fully transparent, so the pixel was erased; row 140, 30 rows below the stroke,
        // keeps its blue.
        assertEquals(0, act.workBitmap.getPixel(100, 110));
        assertEquals(BLUE, act.workBitmap.getPixel(100, 140));

        // Undo must both restore the pixels and drop the stroke from paths, which leaves paths
        // empty.
        act.findViewById(R.id.undoBtn).performClick();
        assertEquals(BLUE, act.workBitmap.getPixel(100, 110));
        assertEquals(0, act.paths.size());
    }

    @Test
    public void targetAreaClearsPlainRegionWithinThresholdEdgeToEdge() {
        // Selects the target-area tool; without it the tap below would erase a dot instead of
        // filling.
        act.findViewById(R.id.targetAreaBtn).performClick();
        fillAt(100, 20);
        for (int y = 0; y < 150; y++) {
            boolean patch = y >= 30 && y < 33;
            for (int x = 0; x < 200; x++) {
                // Everything above row 75 is expected cleared except the dark patch, whose colour
                // lies outside the threshold; the blue half is untouched. The message names the
                // first mismatching x,y.
                int expected = y >= 75 || patch && x >= 150 && x < 153 ? picture.getPixel(x, y) : 0;
                assertEquals(x + "," + y, expected, act.workBitmap.getPixel(x, y));
            }
        }
    }

    @Test
    public void thresholdChangeRedoesLastFillAndSurvivesUndo() {
        act.findViewById(R.id.targetAreaBtn).performClick();
        fillAt(100, 20);
        act.thresholdSeekBar.setProgress(5);
        // setProgress alone isn't enough: the test then calls onStopTrackingTouch, as lifting the
        // finger would, and the screen redoes the last fill at the new threshold. paths stays at
        // 1, so the redo replaces the fill rather than adding one.
        shadowOf(act.thresholdSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(act.thresholdSeekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Only the seed's own row matches within 5; the neighbouring 212 rows are back.
        assertEquals(0, act.workBitmap.getPixel(100, 20));
        assertEquals(RED2, act.workBitmap.getPixel(100, 21));
        assertEquals(1, act.paths.size());

        // After undo, raising the threshold to 25 fills again: 212 - 200 = 12 is within 25, so the
        // fill reaches row 74, the last red row, and paths is back to one entry.
        act.findViewById(R.id.undoBtn).performClick();
        act.thresholdSeekBar.setProgress(25);
        shadowOf(act.thresholdSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(act.thresholdSeekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, act.workBitmap.getPixel(100, 74));
        assertEquals(1, act.paths.size());
    }

    @Test
    public void saveHandsOnTheCutOutCroppedToWhatIsLeft() throws Exception {
        act.findViewById(R.id.targetAreaBtn).performClick();
        fillAt(100, 20);
        // Saving finishes the screen and leaves the result in MyApplication under "CutCut";
        // waitFor covers the time that takes.
        act.findViewById(R.id.shareBtn).performClick();
        waitFor(act::isFinishing);
        Bitmap cut = MyApplication.instance.getBitmap("CutCut");
        // The cleared top half is cropped away, except the patch rows the fill kept.
        assertEquals(200, cut.getWidth());
        // Rows 0 to 29 are fully cleared and cropped away, while row 30 holds the kept patch, so
        // 150 - 30 = 120 rows remain; the width stays 200 because the blue rows span every column.
        assertEquals(150 - 30, cut.getHeight());
        assertEquals(BLUE, cut.getPixel(0, cut.getHeight() - 1));
    }

    @Test
    public void aSaveBeforeThePictureHasLoadedFailsOnTheScreen() throws Exception {
        // create only, with no resume and no wait for isReady, so the picture hasn't loaded when
        // save is clicked.
        ChristCutActivity early = Robolectric.buildActivity(ChristCutActivity.class, intent).create().get();
        early.findViewById(R.id.shareBtn).performClick();
        // Waits for either outcome, so a wrong one fails the asserts below instead of timing out.
        waitFor(() -> ShadowToast.getLatestToast() != null || early.isFinishing());
        assertEquals(early.getString(R.string.failedtocreating), ShadowToast.getTextOfLatestToast());
        assertFalse(early.isFinishing());
    }
}
