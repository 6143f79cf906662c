/*
 * Exercises the template flow: choosing a template in `ChrisTemplateSelection`, which downloads
 * and extracts it, then picking a photo and, when `iscut` is 1, passing it through the cut-out
 * screen. The photo is then composed in `ChrisTemplateActivity` and saved as "CreatedPic" before
 * the editor opens. Other tests open the composer directly, either on sample templates extracted
 * from zip files or on templates written here with a solid bg.png and a JSON config, then render
 * `saveLayout` and check pixels at known places. The photo is solid PHOTO green and the written
 * background solid BG, so each pixel tells which layer shows there. The last test checks when the
 * cached template list is fetched again.
 */
package com.zalnonor.photo.christemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.hzy.libp7zip.P7ZipApi;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;
import com.zalnonor.photo.chrisphotoeditor.ChristmasEditorActivity;
import com.zalnonor.photo.christemplate.model.BackgroundModel;
import com.zalnonor.photo.cutout.ChristCutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import app.christmas.ui.StickerPrefs;
import app.photo.util.PhotoUtils;
import contentserver.ContentServer;
import testhost.Host;

import static testhost.Host.waitFor;

@RunWith(RobolectricTestRunner.class)
public class ChrisTemplateTest {
    /**
     * Each colour fills one layer entirely, so a sampled pixel equal to one of them shows that
     * layer at that spot.
     */
    static final int PHOTO = Color.rgb(20, 160, 40), BG = Color.rgb(13, 71, 161);
    Context ctx;

    @Before
    public void paths() {
        ctx = RuntimeEnvironment.getApplication();
        // as Home's loadAssetPaths
        MyApplication.instance.templatePath = PhotoUtils.getCacheSubdir(ctx, "template");
    }

    /** A photo file that fills the top half of a template. */
    Uri photo() throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(PHOTO);
        File file = new File(ctx.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded photo keeps exactly the PHOTO colour that the tests
            // compare against.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static Bitmap drawn(View v) {
        // The bitmap uses the layout-params size, not the measured size, so the view must have
        // exact pixel sizes there; `MATCH_PARENT` or `WRAP_CONTENT` are negative and would make
        // `createBitmap` throw.
        Bitmap b = Bitmap.createBitmap(v.getLayoutParams().width, v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void aPickedTemplateIsDownloadedComposedAndSaved() throws Exception {
        // This test starts its own server and stops it in `finally`, even when an assertion fails.
        ContentServer server = Host.startServer();
        try {
            Host.bindDownloadService();
            ChrisTemplateSelection sel = Robolectric.buildActivity(ChrisTemplateSelection.class).setup().get();
            RecyclerView grid = sel.findViewById(R.id.rv_childview);
            // Three templates are expected; child 2 is t3.
            waitFor(() -> grid.getChildCount() == 3);
            grid.getChildAt(2).findViewById(R.id.ivImage).performClick(); // t3, free, iscut 1
            ShadowActivity shadowSel = shadowOf(sel);
            waitFor(() -> shadowSel.peekNextStartedActivityForResult() != null);
            // The picker's plain started-activity record is consumed, so the next
            // `getNextStartedActivity` returns the screen opened after the pick.
            shadowSel.getNextStartedActivity(); // the picker
            // The download was extracted under t3/t3 before the picker opened.
            assertTrue(new File(MyApplication.instance.templatePath + "/ChristmasTemplate/t3/t3/config.json").exists());

            Intent picked = new Intent().putParcelableArrayListExtra("extra_result_selection", new ArrayList<>(Collections.singletonList(photo())));
            // The picker's own for-result intent gets back RESULT_OK with a one-photo selection
            // list.
            shadowSel.receiveResult(shadowSel.getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
            shadowOf(Looper.getMainLooper()).idle();

            // iscut 1: the photo goes through the cut-out screen, saved as it is.
            ChrisEditMain main = Robolectric.buildActivity(ChrisEditMain.class, shadowSel.getNextStartedActivity()).setup().get();
            // With `iscut` 1, `ChrisEditMain` starts the cut-out screen; its result code and
            // intent are fed back to main, which then finishes and starts the composer.
            Intent toCut = shadowOf(main).getNextStartedActivity();
            ChristCutActivity cut = Robolectric.buildActivity(ChristCutActivity.class, toCut).setup().get();
            waitFor(() -> cut.isReady);
            cut.findViewById(R.id.shareBtn).performClick();
            waitFor(cut::isFinishing);
            shadowOf(main).receiveResult(toCut, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
            assertTrue(main.isFinishing());
            ChrisTemplateActivity act = Robolectric.buildActivity(ChrisTemplateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            waitFor(() -> act.templateView != null);
            act.findViewById(R.id.ll_save).performClick();
            waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);

            assertEquals(ChristmasEditorActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
            Bitmap created = MyApplication.instance.getBitmap("CreatedPic");
            // t3: background type 1 blended behind the photo (DST_OVER), frame drawn on top
            assertEquals(PHOTO, created.getPixel(160, 100));
            assertEquals(Color.rgb(13, 71, 161), created.getPixel(160, 250));
            assertEquals(Color.WHITE, created.getPixel(2, 2));
        } finally {
            server.stop();
        }
    }

    /** Opens the composer on a sample template, extracted as the app does, with the photo (iscut 0). */
    ChrisTemplateActivity compose(String id, long isads) throws Exception {
        String dir = MyApplication.instance.templatePath + "/ChristmasTemplate/" + id;
        new File(dir).mkdirs();
        // Exit code 0 means the extraction succeeded; the zip unpacks into `<dir>/<id>`, which is
        // the path opened.
        assertEquals(0, P7ZipApi.executeCommand(PhotoUtils.buildExtractCommand("stubs/sample/files/template/" + id + ".zip", dir)));
        return open(dir + "/" + id, isads);
    }

    /** Opens the composer on a template written here: a plain 320x320 bg.png and the given layers. */
    ChrisTemplateActivity compose(int bgType, String layers) throws Exception {
        File dir = new File(ctx.getCacheDir(), "own");
        dir.mkdirs();
        Bitmap bg = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        bg.eraseColor(BG);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "bg.png"))) {
            bg.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The layers string is placed verbatim inside the foreground array, so it must be JSON
        // objects separated by commas; the background gets the given type and an overlay of type
        // 14.
        Files.write(new File(dir, "config.json").toPath(), ("{\"background\":{\"name\":\"bg.png\",\"type\":" + bgType
                + ",\"overlay\":{\"type\":14,\"process\":100}},\"foreground\":[" + layers + "]}").getBytes());
        return open(dir.getPath(), 0);
    }

    ChrisTemplateActivity open(String path, long isads) throws Exception {
        Intent i = new Intent(ctx, ChrisTemplateActivity.class)
                .putExtra("filePath", path).putExtra("iscut", 0).putExtra("imageUri", photo()).putExtra("isads", isads);
        ChrisTemplateActivity act = Robolectric.buildActivity(ChrisTemplateActivity.class, i).setup().get();
        waitFor(() -> act.templateView != null);
        return act;
    }

    @Test
    public void configLayersAreDrawnAsConfigured() throws Exception {
        // t1: background type 0 drawn first, the photo over it, the frame on top
        Bitmap b = drawn(compose("t1", 0).saveLayout);
        assertEquals(PHOTO, b.getPixel(160, 100));
        // t1's lower half shows its own background colour and its corner its frame colour.
        assertEquals(Color.rgb(173, 20, 87), b.getPixel(160, 250));
        assertEquals(Color.rgb(255, 213, 79), b.getPixel(2, 2));
    }

    static void tap(View v, float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN and then UP at the same point make a tap; each event is recycled after
            // dispatch.
            MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void unlockedLayersKeepTheirOwnPlaceAndTheFrameStaysOnThePhoto() throws Exception {
        // The matrices are 3x3 row-major: "user" is scaled by 0.5 at the origin, and "grey" by 0.5
        // moved to (160,240), so (240,280) falls inside the grey layer.
        String user = "{\"name\":\"user\",\"lock\":0,\"sticker_type\":0,\"color\":0,\"overlay\":{\"type\":9,\"process\":100},\"matrix\":[0.5,0,0,0,0.5,0,0,0,1]}";
        // A grey copy of the photo at the bottom right: an extra layer (bg type 0), drawn over the composite (bg type 1).
        for (int[] t : new int[][]{{0, 2}, {1, 1}}) {
            ChrisTemplateActivity act = compose(t[0], user + ",{\"name\":\"grey\",\"lock\":0,\"sticker_type\":" + t[1]
                    + ",\"color\":1,\"overlay\":{\"type\":9,\"process\":100},\"matrix\":[0.5,0,160,0,0.5,240,0,0,1]}");
            drawn(act.saveLayout);
            tap(act.templateView, 100, 200);
            Bitmap b = drawn(act.saveLayout);
            assertEquals(PHOTO, b.getPixel(80, 40));
            int c = b.getPixel(240, 280);
            // Equal red, green and blue show a grey pixel from the copy, not the green photo.
            assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
            // the flip handle sits at the photo's top right and flips the photo itself
            assertEquals(160, act.templateView.flipArea.centerX());
            assertEquals(0, act.templateView.flipArea.centerY());
            // The photo is one solid colour, so after the flip (80,40) must still show PHOTO; a
            // flip that moved the photo away would fail this.
            tap(act.templateView, 160, 0);
            assertEquals(PHOTO, drawn(act.saveLayout).getPixel(80, 40));
        }
    }

    @Test
    public void aBackgroundType1TemplateDrawsWhenItsPhotoLayerHasNoOverlay() throws Exception {
        // The photo layer has no "overlay" key and an identity matrix, yet the background must
        // still appear in the lower half.
        Bitmap b = drawn(compose(1, "{\"name\":\"user\",\"lock\":0,\"sticker_type\":0,\"color\":0,\"matrix\":[1,0,0,0,1,0,0,0,1]}").saveLayout);
        assertEquals(BG, b.getPixel(160, 250));
    }

    @Test
    public void aPremiumTemplateSavesOnlyAfterTheRewardedVideo() throws Exception {
        // `isads` 1 marks t2 as premium: the icon shows, and save opens the sheet without storing
        // "CreatedPic".
        ChrisTemplateActivity act = compose("t2", 1);
        assertEquals(View.VISIBLE, act.purchaseIcon.getVisibility());
        act.findViewById(R.id.ll_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, act.bottomSheet.getState());
        assertNull(MyApplication.instance.getBitmap("CreatedPic"));

        // Watching the video unlocks the template, which hides the icon, so the next save stores
        // the picture.
        act.findViewById(R.id.llwatchvideo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, act.purchaseIcon.getVisibility());
        act.findViewById(R.id.ll_save).performClick();
        waitFor(() -> MyApplication.instance.getBitmap("CreatedPic") != null);
        int c = MyApplication.instance.getBitmap("CreatedPic").getPixel(160, 100); // t2's photo is grayscale
        assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
    }

    @Test
    public void theCachedListIsRefetchedOnceADayOld() throws Exception {
        BackgroundModel old = new BackgroundModel();
        old.setId("old");
        StickerPrefs.putPrefObject(ctx, "TEMPLATE", new ArrayList<>(Collections.singletonList(old)));
        // A list dated today makes the selection show the single cached item without any server
        // running.
        StickerPrefs.putPrefString(ctx, "TEMPLATETDATE", PhotoUtils.getCurrentDate());
        ChrisTemplateSelection fresh = Robolectric.buildActivity(ChrisTemplateSelection.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) fresh.findViewById(R.id.rv_childview)).getAdapter().getItemCount());

        // Yesterday is written in the "dd MM yyyy" format the test expects `getCurrentDate` to
        // use; 86400000 ms is 24 hours.
        String yesterday = new SimpleDateFormat("dd MM yyyy").format(new Date(System.currentTimeMillis() - 86400000L));
        StickerPrefs.putPrefString(ctx, "TEMPLATETDATE", yesterday);
        ContentServer server = Host.startServer();
        try {
            RecyclerView list = Robolectric.buildActivity(ChrisTemplateSelection.class).setup().get().findViewById(R.id.rv_childview);
            // A day-old date makes the selection fetch the list again (three templates from the
            // server) and rewrite the date to today.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
            assertEquals(PhotoUtils.getCurrentDate(), StickerPrefs.getPrefString(ctx, "TEMPLATETDATE"));
        } finally {
            server.stop();
        }
    }
}
