/*
 * Covers saving a finished picture into a fake MediaStore, finding it again under My creations,
 * opening it in the viewer and sharing it, plus the cases of no picture, a deleted source file and
 * a full gallery. Media stands in for the images provider: each insert gets an id and an in-memory
 * stream pair, and query returns rows by folder. The @Before method registers Media and makes
 * async tasks run their bodies inline, and the helpers idle the main looper so posted results
 * arrive before the asserts.
 */
package com.zalnonor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnonor.christmas.photo.editor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.photo.util.PhotoUtils;

/** Result screen → My creations → viewer, and the share targets of both picture screens. */
@RunWith(RobolectricTestRunner.class)
public class ChristmasCreatedImageTest {

    /** The device's MediaStore images table: inserted rows, each with its bytes in memory. */
    public static class Media extends ContentProvider {
        /**
         * Inserted values in order; a row's id is its index plus one, which insert and query both
         * rely on.
         */
        final List<ContentValues> rows = new ArrayList<>();
        /**
         * Static so tests can set it through the class; when true, insert fails the way a full
         * gallery would.
         */
        static boolean full;

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // The null Uri here is the failure the full-gallery test expects to leave
            // savedImageUri null.
            if (full) return null;
            rows.add(values);
            // The id is the new row count, so the first insert gets .../1, which query's i + 1
            // matches.
            Uri row = ContentUris.withAppendedId(uri, rows.size());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
            // Writes to the row Uri land in bytes, and each later read gets a fresh stream over a
            // copy of what was written so far, so the saved PNG can be decoded back after the
            // save.
            resolver.registerOutputStream(row, bytes);
            resolver.registerInputStreamSupplier(row, () -> new ByteArrayInputStream(bytes.toByteArray()));
            return row;
        }

        /** Rows whose folder is "Pictures/<bucket>", the bucket being the only selection argument. */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row builder skips columns not named in projection, so callers get only the
            // columns they asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < rows.size(); i++) {
                // Precondition: args holds at least one element. The order argument is ignored, so
                // rows come back in insert order.
                if (("Pictures/" + args[0]).equals(rows.get(i).getAsString(MediaStore.MediaColumns.RELATIVE_PATH))) {
                    // Every row shares one modified time.
                    cursor.newRow().add(MediaStore.MediaColumns._ID, i + 1).add(MediaStore.MediaColumns.DATE_MODIFIED, 1700000000L)
                            .add(MediaStore.MediaColumns.DISPLAY_NAME, rows.get(i).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
                }
            }
            return cursor;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Unlike insert's in-memory streams, files are looked up in the cache directory by the
            // Uri's last segment; a missing file makes ParcelFileDescriptor.open throw
            // FileNotFoundException.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void deviceGallery() {
        // Registered before each test, so the app's MediaStore calls reach a new Media with no
        // rows.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Reset because the flag is static and a previous test may have set it.
        Media.full = false;
        // Task bodies run on the thread that executes them instead of on a background pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toastText() {
        // The toasts use a custom layout, so their text is read from its txt_message view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_message)).getText().toString();
    }

    private static ChristmasCreatedImage resultOf(Bitmap picture) {
        // The result screen takes its picture from the app under the key SavedFinal, so the
        // picture must be stored there before the activity is built.
        MyApplication.instance.putBitmap("SavedFinal", picture);
        ChristmasCreatedImage result = Robolectric.buildActivity(ChristmasCreatedImage.class).setup().get();
        // Idling delivers the posted end of the save, after which savedImageUri and the progress
        // bar are settled.
        idle();
        return result;
    }

    @Test
    public void aSavedResultAppearsInMyCreationsAndOpensInTheViewer() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ChristmasCreatedImage result = resultOf(picture);
        assertEquals(View.INVISIBLE, result.findViewById(R.id.progressbar).getVisibility());
        // Reads back through the stream pair Media registered for the new row; width 40 shows
        // these are the saved bitmap's bytes.
        Bitmap saved = BitmapFactory.decodeStream(result.getContentResolver().openInputStream(result.savedImageUri));
        assertEquals(40, saved.getWidth());

        ChrisMyCreationActivity mine = Robolectric.buildActivity(ChrisMyCreationActivity.class).setup().get();
        idle();
        RecyclerView grid = mine.findViewById(R.id.rv_gallery);
        // One item: the single row inserted above is the only one Media holds.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, mine.findViewById(R.id.txtnotavailable).getVisibility());
        grid.getChildAt(0).findViewById(R.id.galleryimage).performClick();
        idle();
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(ImageSliderView.class.getName(), open.getComponent().getClassName());
        // The viewer gets the same Uri the save produced, under the extra key CreatedPic.
        assertEquals(result.savedImageUri, open.getParcelableExtra("CreatedPic"));

        assertShares(Robolectric.buildActivity(ImageSliderView.class, open).setup().get(), result.savedImageUri);
    }

    @Test
    public void theResultScreenSharesThePicture() {
        ChristmasCreatedImage result = resultOf(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertShares(result, result.savedImageUri);
    }

    @Test
    public void withoutAPictureTheResultScreenSaysSoAndSharesNothing() {
        // Nothing has been stored under SavedFinal in this test, so the screen has no picture.
        ChristmasCreatedImage result = Robolectric.buildActivity(ChristmasCreatedImage.class).setup().get();
        assertEquals(result.getString(R.string.image_not_found), toastText());
        assertEquals(View.INVISIBLE, result.findViewById(R.id.progressbar).getVisibility());
        result.findViewById(R.id.iv_whatsapp).performClick();
        // Null means the share click started nothing.
        assertNull(shadowOf(result).getNextStartedActivity());

        ChrisMyCreationActivity mine = Robolectric.buildActivity(ChrisMyCreationActivity.class).setup().get();
        // No row was ever inserted this time, so the empty-gallery text shows.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.txtnotavailable).getVisibility());
    }

    @Test
    public void aGalleryCopyGivesAUriOnlyWhenItWasSaved() throws Exception {
        // Only built, not set up: saveImageToGallery needs just a Context.
        Activity screen = Robolectric.buildActivity(Activity.class).get();
        File sticker = new File(screen.getCacheDir(), "sticker.png");
        Files.write(sticker.toPath(), new byte[]{1, 2, 3});
        // A Uri comes back only while the source file can be read; once it is deleted, the same
        // call must return null rather than throw.
        assertNotNull(PhotoUtils.saveImageToGallery(screen, sticker));
        assertTrue(sticker.delete());
        assertNull(PhotoUtils.saveImageToGallery(screen, sticker));
    }

    @Test
    public void aFullGalleryLeavesNothingToShareAndSaysSo() {
        // Set after @Before reset it, so the very next insert, from the result screen, returns
        // null.
        Media.full = true;
        ChristmasCreatedImage result = resultOf(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertNull(result.savedImageUri);
        assertEquals(result.getString(R.string.failedtocreating), toastText());
    }

    /** Chooser and the three apps get the PNG; an app that is not installed gives "app not found". */
    private static void assertShares(Activity screen, Uri picture) {
        // Parallel arrays: the icon at each index must target the package at that index, and null
        // means the system chooser.
        int[] ids = {R.id.iv_shae, R.id.iv_whatsapp, R.id.iv_facebook, R.id.iv_insta};
        String[] packages = {null, "com.whatsapp", "com.facebook.katana", "com.instagram.android"};
        for (int i = 0; i < ids.length; i++) {
            screen.findViewById(ids[i]).performClick();
            Intent sent = shadowOf(screen).getNextStartedActivity();
            if (packages[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
                // The chooser wraps the real share intent in EXTRA_INTENT, so the checks below run
                // on that inner intent.
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(packages[i], sent.getPackage());
            assertEquals("image/png", sent.getType());
            assertEquals(picture, sent.getParcelableExtra(Intent.EXTRA_STREAM));
            // The receiving app needs this read grant to open the content Uri.
            assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
        // From here on, an intent that no installed activity resolves fails to start, so the next
        // click reaches the app-not-found path.
        shadowOf(screen.getApplication()).checkActivities(true);
        screen.findViewById(R.id.iv_insta).performClick();
        assertEquals(screen.getString(R.string.app_not_found), toastText());
        assertNotNull(picture);
    }
}
