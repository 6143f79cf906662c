/*
 * Drives the Christmas photo editor under Robolectric against a local content server. It checks
 * that each tool (stickers, text, light effects, overlays, filters, adjustments) changes the saved
 * picture, and it also covers failed loads, premium items, the back button and the preference
 * cache. Before each test the editor opens on a 100x100 grey bitmap, after the static asset paths,
 * image cache and `sharedTouchView` have been set. Helpers tap a tool in the strip, wait for the
 * page's list and tap a row. `save` then clicks the save button, waits for the result screen and
 * returns the bitmap stored under "SavedFinal", whose pixels are compared with the plain grey.
 */
package com.zalnonor.photo.chrisphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.database.DatabaseReference;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.ChristmasCreatedImage;
import com.zalnonor.photo.MyApplication;
import com.zalnonor.photo.chrisphotoeditor.adjust.AdjustFragment;
import com.zalnonor.photo.chrisphotoeditor.adjust.DegreeSeekBar;
import com.zalnonor.photo.chrisphotoeditor.model.CategoryModel;
import com.zalnonor.photo.inapppurchase.ChristmasPurchaseActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Supplier;

import app.christmas.ui.LightEffectFragment;
import app.christmas.ui.OverlayFragment;
import app.christmas.ui.StickerFragment;
import app.christmas.ui.StickerPrefs;
import app.photo.util.PhotoUtils;
import contentserver.ContentServer;
import testhost.Host;

import static testhost.Host.waitFor;
import overlay.OnlineFilterFragment;
import photoeditor.EditorTouchView;
import stickers.StickerView;

@RunWith(RobolectricTestRunner.class)
public class ChristmasEditorActivityTest {
    /**
     * Every pixel of the starting picture has this colour, so `changedPixels` returning 0 means
     * the saved picture is the untouched input.
     */
    private static final int GREY = Color.rgb(128, 128, 128);
    private static ContentServer server;
    /**
     * Rebuilt by `openEditor` before every test; `blendOpenDoesNotShowTheStoredPicture` replaces
     * it, and `closeEditor` then finishes the replacement.
     */
    private ChristmasEditorActivity editor;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Opens the editor the way crop/blend/template do: the picture in "CreatedPic", no extras. */
    @Before
    public void openEditor() {
        // The three download paths point under the app's cache directory;
        // `lightEffectChangesTheSavedPicture` checks that a downloaded file lands under
        // `lightFxPath`.
        File dir = MyApplication.instance.getCacheDir();
        MyApplication.instance.lightFxPath = new File(dir, "LightFx").getPath();
        MyApplication.instance.overlayPath = new File(dir, "Overlay").getPath();
        MyApplication.instance.filterPath = new File(dir, "Filter").getPath();
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(GREY);
        // Stored before `buildActivity` so the picture is already in the cache when the activity
        // reads it during setup.
        MyApplication.instance.putBitmap("CreatedPic", picture);
        // `sharedTouchView` is static and outlives each activity, so it is cleared to keep an
        // earlier test's text from passing as this test's.
        ChristmasEditorActivity.sharedTouchView = null;
        Host.bindDownloadService();
        // `setup()` drives the activity through create, start, resume and visible; `idle()` then
        // runs what it posted to the main looper.
        editor = Robolectric.buildActivity(ChristmasEditorActivity.class).setup().get();
        idle();
    }

    @After
    public void closeEditor() {
        // Finishing and then idling lets the activity's queued teardown work run before the next
        // test builds a new editor.
        editor.finish();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper so far, so the effects a click posts are in
        // place before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapTool(ToolAdapter.ToolType tool) {
        RecyclerView strip = editor.findViewById(R.id.rvPieceControl);
        // Relies on the strip listing tools in `ToolType` declaration order, so a tool's ordinal
        // is its adapter position; a row that is not laid out gives a null holder and a
        // `NullPointerException`.
        strip.findViewHolderForAdapterPosition(tool.ordinal()).itemView.performClick();
        idle();
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Only the activity's own fragments are searched, not a page's child fragments; it returns
        // the first instance of the type, or null when none is attached.
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Waits for the page's item list and taps the image of its row at position. */
    private void tapItem(Supplier<Fragment> page, int list, int image, int position) throws InterruptedException {
        // The page comes from a supplier so it is looked up again on every check, because it may
        // not exist yet when the tap starts.
        waitFor(() -> page.get() != null && page.get().getView() != null);
        RecyclerView rows = page.get().getView().findViewById(list);
        // A row's holder exists only once the page's items have loaded and been laid out.
        waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        // The image inside the row is clicked, not the row itself; sticker pages use
        // `rvSubCategory` and `ivSubCategory` in place of the overlay ids.
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(image).performClick();
        idle();
    }

    private void tapItem(Class<? extends Fragment> page, int position) throws InterruptedException {
        // Light-effect and overlay pages share the list id `rvoverlayimage` and the image id
        // `ivImage`.
        tapItem(() -> fragment(page), R.id.rvoverlayimage, R.id.ivImage, position);
    }

    /** Saves and returns the stored picture, checking that the result screen opens. */
    private Bitmap save() throws InterruptedException {
        // Cleared first so the returned bitmap can only come from this save, not from an earlier
        // save in the same test.
        MyApplication.imageCache.remove("SavedFinal");
        editor.findViewById(R.id.ll_save).performClick();
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand back the intent; `getNextStartedActivity` consumes it, so it must be kept on the
        // call that finds it.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(editor).getNextStartedActivity()) != null);
        assertEquals(ChristmasCreatedImage.class.getName(), next[0].getComponent().getClassName());
        return MyApplication.instance.getBitmap("SavedFinal");
    }

    private static int changedPixels(Bitmap saved) {
        int changed = 0;
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                // Compares whole ARGB values, so a change in alpha alone also counts as changed.
                if (saved.getPixel(x, y) != GREY) changed++;
            }
        }
        return changed;
    }

    @Test
    public void saveStoresThePictureScaledToTheCanvasAndOpensTheResult() throws Exception {
        Bitmap saved = save();
        // The save is a square whose side is the smaller of screen width and canvas height,
        // whatever the input's size; for example, a width of 320 and a canvas height of 400 give a
        // 320x320 picture.
        int side = Math.min(editor.screenWidth, editor.canvasHeight);
        assertEquals(side, saved.getWidth());
        assertEquals(side, saved.getHeight());
        assertEquals(0, changedPixels(saved));

        // two stickers and two texts: no sticker's and no text's handles are drawn into the picture
        for (int i = 0; i < 2; i++) {
            tapTool(ToolAdapter.ToolType.STICKER);
            tapItem(() -> fragment(StickerFragment.class), R.id.rvSubCategory, R.id.ivSubCategory, 0);
        }
        for (String text : new String[] {"Ho Ho Ho", "Noel"}) {
            tapTool(ToolAdapter.ToolType.TEXT);
            ((EditText) editor.findViewById(R.id.etForText)).setText(text);
            editor.findViewById(R.id.ivAddTextSticker).performClick();
            idle();
        }
        saved = save();
        // With handles switched off on every sticker and text layer, the container is drawn again;
        // `sameAs` (same size, config and pixels) against the saved bitmap shows the save held no
        // handles.
        for (int i = 0; i < editor.mainContainer.getChildCount(); i++) {
            View layer = editor.mainContainer.getChildAt(i);
            if (layer instanceof StickerView) ((StickerView) layer).setInEdit(false);
            if (layer instanceof EditorTouchView) ((EditorTouchView) layer).showHandles = false;
        }
        Bitmap withoutHandles = Bitmap.createBitmap(saved.getWidth(), saved.getHeight(), Bitmap.Config.ARGB_8888);
        editor.mainContainer.draw(new Canvas(withoutHandles));
        assertTrue(withoutHandles.sameAs(saved));
    }

    @Test
    public void lightEffectChangesTheSavedPicture() throws Exception {
        tapTool(ToolAdapter.ToolType.LIGHTFX);
        tapItem(LightEffectFragment.class, 1);
        // `lightFxBitmap` becomes non-null only after the chosen effect has been downloaded and
        // applied, which is also when its file exists.
        waitFor(() -> editor.editorView.lightFxBitmap != null);
        assertTrue(new File(MyApplication.instance.lightFxPath, "Glow/lf1").exists());
        // The effect strength slider is expected to be set to 80 once an effect is chosen.
        assertEquals(80, editor.effectSeekBar.getProgress());
        assertTrue(changedPixels(save()) > 0);

        // Back closes the panel first, then the editor
        editor.onBackPressed();
        // `currentMode` 1 is the mode the editor returns to when a panel closes; the sticker,
        // filter and adjustment tests expect it too.
        assertEquals(1, editor.currentMode);
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void overlayChangesTheSavedPictureAndNoneTakesItOff() throws Exception {
        tapTool(ToolAdapter.ToolType.OVERLAY);
        tapItem(OverlayFragment.class, 1);
        waitFor(() -> editor.editorView.overlayBitmap != null);
        assertTrue(changedPixels(save()) > 0);

        // Row 0 of the overlay page clears `overlayBitmap`, so the next save matches the grey
        // input again.
        tapItem(OverlayFragment.class, 0);
        assertNull(editor.editorView.overlayBitmap);
        assertEquals(0, changedPixels(save()));
    }

    @Test
    public void stickerIsAddedOverThePicture() throws Exception {
        tapTool(ToolAdapter.ToolType.STICKER);
        tapItem(() -> fragment(StickerFragment.class), R.id.rvSubCategory, R.id.ivSubCategory, 0);
        waitFor(() -> editor.currentStickerView != null);
        // This is a reference comparison: the new sticker view must be a direct child of
        // `mainContainer`.
        assertTrue(editor.currentStickerView.getParent() == editor.mainContainer);
        assertEquals(1, editor.currentMode);
        assertTrue(changedPixels(save()) > 0);
    }

    @Test
    public void textStickerIsAddedAndEditedThroughTheSharedFields() throws Exception {
        tapTool(ToolAdapter.ToolType.TEXT);
        View textEditor = editor.findViewById(R.id.fl_texteditorfragment);
        ((EditText) textEditor.findViewById(R.id.etForText)).setText("Noel");
        textEditor.findViewById(R.id.ivAddTextSticker).performClick();
        idle();
        // The text just added is reached only through the static `sharedTouchView`.
        EditorTouchView sticker = ChristmasEditorActivity.sharedTouchView;
        assertNotNull(sticker);
        assertEquals("Noel", sticker.getText());
        assertTrue(changedPixels(save()) > 0);

        // the bottom-left handle reopens the editor with the sticker's text; a new text replaces it
        float x = sticker.editHandleRect.centerX(), y = sticker.editHandleRect.centerY();
        // A single `ACTION_DOWN` at the centre of `editHandleRect` is enough to reopen the text
        // editor.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
        EditText text = editor.findViewById(R.id.fl_texteditorfragment).findViewById(R.id.etForText);
        assertEquals("Noel", text.getText().toString());
        text.setText("Joy");
        editor.findViewById(R.id.ivAddTextSticker).performClick();
        idle();
        // The same view now reads "Joy": confirming edits the shared text instead of adding
        // another sticker.
        assertEquals("Joy", sticker.getText());
    }

    @Test
    public void filterChangesTheSavedPicture() throws Exception {
        tapTool(ToolAdapter.ToolType.FILTER);
        OnlineFilterFragment filter = fragment(OnlineFilterFragment.class);
        ViewPager2 pages = filter.getView().findViewById(R.id.filterPager);
        // The filter page loads its categories first; the pager must end up with exactly two
        // pages.
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 2);
        // Passing false for smooth scrolling switches the page at once, with no animation to wait
        // for.
        pages.setCurrentItem(1, false);
        // "Tone" page: its first row is the free "warm" filter
        tapItem(() -> filter.getChildFragmentManager().findFragmentByTag("f1"), R.id.rvoverlayimage, R.id.ivImage, 0);
        ImageView preview = filter.getView().findViewById(R.id.preview);
        // This is a reference check: the preview holds a new bitmap once the filter has been
        // applied to `originalBitmap`.
        waitFor(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != filter.originalBitmap);
        // Confirming the filter closes its page and returns the editor to mode 1.
        filter.getView().findViewById(R.id.imgSave).performClick();
        idle();
        assertEquals(1, editor.currentMode);
        assertNull(fragment(OnlineFilterFragment.class));
        assertTrue(changedPixels(save()) > 0);
    }

    @Test
    public void adjustmentChangesTheSavedPicture() throws Exception {
        tapTool(ToolAdapter.ToolType.ADJUST);
        // brightness (the first adjustment) dragged up by 10 of 50: +0.2 of the full range
        DegreeSeekBar dial = editor.findViewById(R.id.adjustLevel);
        long t = SystemClock.uptimeMillis();
        // 10 degrees are 10 / `degreesPerPoint` points, each `pointSpacing` pixels apart, and
        // moving left raises the dial; for example, a spacing of 20 and 2 degrees per point give a
        // target x of 300 - 100 = 200.
        float to = 300 - 10 * dial.pointSpacing / dial.degreesPerPoint;
        // The three events share the down time `t` and advance by 10 ms, so the dial sees one
        // continuous drag at y 10.
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 10, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 10, 0));
        editor.findViewById(R.id.adjust_True_Btn).performClick();
        idle();
        assertNull(fragment(AdjustFragment.class));
        assertEquals(1, editor.currentMode);
        // Worked value: grey 128 plus 0.2 of the 255 range (51) gives 179 on each channel.
        assertEquals(Color.rgb(179, 179, 179), save().getPixel(5, 5));
    }

    @Test
    public void premiumItemAsksForAVideoOrPurchaseBeforeSaving() throws Exception {
        tapTool(ToolAdapter.ToolType.LIGHTFX);
        // The test treats row 2 of the light-effect page as a premium effect, which shows the
        // purchase icon.
        tapItem(LightEffectFragment.class, 2);
        waitFor(() -> editor.editorView.lightFxBitmap != null);
        assertEquals(View.VISIBLE, editor.purchaseIcon.getVisibility());

        // With a premium item applied, save opens the bottom sheet instead of saving; `save()` is
        // not used here because it waits for the result screen.
        editor.findViewById(R.id.ll_save).performClick();
        idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, editor.bottomSheetBehavior.getState());
        assertNull(MyApplication.instance.getBitmap("SavedFinal"));

        // "Buy now" starts the purchase screen without storing a picture.
        editor.findViewById(R.id.llbuynow).performClick();
        idle();
        assertEquals(ChristmasPurchaseActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // Save reopens the sheet; watching the video then unlocks the item, so the picture is
        // stored, the icon hides and the result screen starts.
        editor.findViewById(R.id.ll_save).performClick();
        editor.findViewById(R.id.llwatchvideo).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(editor).getNextStartedActivity()) != null);
        assertNotNull(MyApplication.instance.getBitmap("SavedFinal"));
        assertEquals(View.GONE, editor.purchaseIcon.getVisibility());
        assertEquals(ChristmasCreatedImage.class.getName(), next[0].getComponent().getClassName());
    }

    /** The database stand-in's requests under /files/ get the server's 404: every load fails. */
    private static DatabaseReference failingDatabase() {
        return MyApplication.database.child("files");
    }

    private static void tapAt(EditorTouchView text, RectF handle) {
        // Only `ACTION_DOWN` is sent, which is enough to trigger a handle.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, handle.centerX(), handle.centerY(), 0));
        idle();
    }

    @Test
    public void failedLoadsHideTheSpinnerAndOfferARetry() throws Exception {
        // The working reference is kept and put back before each retry, so the retried load
        // succeeds.
        DatabaseReference database = MyApplication.database;
        MyApplication.database = failingDatabase();
        tapTool(ToolAdapter.ToolType.LIGHTFX);
        waitFor(() -> editor.noInternetEffectLayout.getVisibility() == View.VISIBLE);
        // The light-effect spinner is hidden as `INVISIBLE`, while the sticker page's is hidden as
        // `GONE`.
        assertEquals(View.INVISIBLE, editor.effectProgressBar.getVisibility());
        MyApplication.database = database;
        editor.noInternetEffectLayout.performClick();
        waitFor(() -> fragment(LightEffectFragment.class) != null && fragment(LightEffectFragment.class).adapter != null);
        assertEquals(View.GONE, editor.noInternetEffectLayout.getVisibility());
        editor.onBackPressed();

        // the sticker categories come from the cache; the page's own load fails
        CategoryModel recent = new CategoryModel();
        recent.setCat_id("recent");
        StickerPrefs.putPrefObject(editor, "CATEGORYDATASTICKER", new ArrayList<>(Collections.singletonList(recent)));
        StickerPrefs.putPrefString(editor, "STICKERCATEGORYDATAPORTDATE", PhotoUtils.getCurrentDate());
        MyApplication.database = failingDatabase();
        tapTool(ToolAdapter.ToolType.STICKER);
        waitFor(() -> fragment(StickerFragment.class) != null
                && fragment(StickerFragment.class).noInternetView.getVisibility() == View.VISIBLE);
        StickerFragment page = fragment(StickerFragment.class);
        assertEquals(View.GONE, page.progressBar.getVisibility());
        MyApplication.database = database;
        page.noInternetView.performClick();
        waitFor(() -> page.subCategoryList.getAdapter() != null);
        editor.onBackPressed();

        // the font list: spinner hidden, load-failed message
        tapTool(ToolAdapter.ToolType.TEXT);
        // The failing database is set only after the text panel is open; `iv_OnlineText` starts
        // the font-list load.
        MyApplication.database = failingDatabase();
        editor.findViewById(R.id.iv_OnlineText).performClick();
        // `showedToast` matches any toast shown with that text, not only the latest one.
        waitFor(() -> ShadowToast.showedToast(editor.getString(R.string.dataloadfailed)));
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.mPbTextOnline).getVisibility());
    }

    /** Light-effect and overlay pages whose screen is left before their load completes or fails. */
    @Test
    public void pagesLeftBeforeTheirLoadEndsTakeNoAction() throws Exception {
        // A bare `AppCompatActivity` hosts the pages, so their answers arrive with no editor at
        // all.
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        DatabaseReference database = MyApplication.database;
        // Pages read `MyApplication.database` when they load, so each pass gives one light-effect
        // and one overlay page on the working database and two on the failing one: four loads in
        // flight.
        for (DatabaseReference db : new DatabaseReference[] {database, failingDatabase()}) {
            MyApplication.database = db;
            for (Fragment page : new Fragment[] {new LightEffectFragment(), new OverlayFragment()}) {
                Bundle arguments = new Bundle();
                arguments.putString("category_id", page instanceof LightEffectFragment ? "Glow" : "Frost");
                page.setArguments(arguments);
                screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            }
        }
        MyApplication.database = database;
        // Destroying the host detaches all four pages before their loads answer; there is no
        // assertion, so only an exception thrown by a late answer fails the test.
        screen.pause().stop().destroy();
        // about a second of the main looper, for the four answers
        int[] turns = {0};
        waitFor(() -> ++turns[0] > 50);
    }

    @Test
    public void hiddenCornersOfATextActOnNoOtherText() throws Exception {
        EditorTouchView[] texts = new EditorTouchView[2];
        String[] words = {"Ho", "Noel"};
        for (int i = 0; i < 2; i++) {
            tapTool(ToolAdapter.ToolType.TEXT);
            ((EditText) editor.findViewById(R.id.etForText)).setText(words[i]);
            editor.findViewById(R.id.ivAddTextSticker).performClick();
            idle();
            // `sharedTouchView` is the text just added, so `texts[0]` is "Ho" and `texts[1]` is
            // "Noel".
            texts[i] = ChristmasEditorActivity.sharedTouchView;
        }
        // saving hides both texts' handles; "Noel" stays the shared text
        save();
        // Even with its handles hidden, the edit corner of "Ho" reopens the editor with that text.
        tapAt(texts[0], texts[0].editHandleRect);
        assertEquals("Ho", ((EditText) editor.findViewById(R.id.etForText)).getText().toString());
        editor.onBackPressed();
        idle();
        // "Ho" is now the shared text; the hidden remove corner of "Noel" removes neither
        save();
        tapAt(texts[1], texts[1].removeHandleRect);
        // Both texts must remain children of `mainContainer`.
        assertTrue(texts[0].getParent() == editor.mainContainer && texts[1].getParent() == editor.mainContainer);
    }

    @Test
    public void blendOpenDoesNotShowTheStoredPicture() throws Exception {
        // The first editor is finished here; `closeEditor` finishes the replacement built below.
        editor.finish();
        Intent blend = new Intent(MyApplication.instance, ChristmasEditorActivity.class).putExtra("isFromBlend", true)
                .putExtra("imageUri", new File(MyApplication.instance.getCacheDir(), "gone.png").getPath());
        editor = Robolectric.buildActivity(ChristmasEditorActivity.class, blend).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // `currentBitmap` stays null even though "CreatedPic" still holds the grey picture from
        // `openEditor`.
        assertNull(editor.currentBitmap);
    }

    /** The cached lists and their dates, read or written as the first call after the process starts. */
    @Test
    public void theCacheKeepsWhatTheFirstCallAfterAStartWritesAndReadsIt() {
        ArrayList<String> names = new ArrayList<>(Collections.singletonList("Glow"));
        // Clearing `StickerPrefs.prefs` before each call makes every call the first after a start,
        // so each one must obtain the preferences itself; the round trip checks that what such
        // calls write is kept and read back.
        StickerPrefs.prefs = null;
        StickerPrefs.putPrefString(editor, "GlowDate", PhotoUtils.getCurrentDate());
        StickerPrefs.prefs = null;
        StickerPrefs.putPrefObject(editor, "Glow", names);
        StickerPrefs.prefs = null;
        assertEquals(PhotoUtils.getCurrentDate(), StickerPrefs.getPrefString(editor, "GlowDate"));
        StickerPrefs.prefs = null;
        assertEquals(names, StickerPrefs.getPrefObject(editor, "Glow"));
    }
}
