/*
 * Tests the sticker-pack flow end to end under Robolectric, with a local content server started
 * before each test and stopped after it. openPack goes from the home list to the download screen
 * by replaying the intent the list starts, and sentIntent waits for the chooser the download
 * screen starts once the pack is ready. The free-pack test then reads the pack back through the
 * app's content provider: its metadata, its sticker rows and two decoded images. The premium-pack
 * test checks that the first download click only opens the bottom sheet, and that the video button
 * then starts the hand-off.
 */
package com.zalnonor.photo.christmasstickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zalnonor.christmas.photo.editor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import contentserver.ContentServer;
import testhost.Host;

import static testhost.Host.waitFor;

@RunWith(RobolectricTestRunner.class)
public class StickerPacksTest {
    private static final String AUTHORITY = "com.zalnonor.christmas.photo.editor.stickercontentprovider";
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        // Host.startServer retries while another run holds the port, so setup may pause before the
        // test starts.
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        // Frees the port for the next test; otherwise its startServer keeps retrying on
        // BindException, 62 tries 2 s apart, before it throws.
        server.stop();
    }

    /** Opens the sticker list, taps the given row and opens the download screen it starts. */
    private static ChristmasDownloadSticker openPack(int row) throws InterruptedException {
        ChristmasStickerHome home = Robolectric.buildActivity(ChristmasStickerHome.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_sticker);
        // The list binds its rows after setup, so waitFor runs the main looper until the row's
        // view holder exists; clicking earlier would dereference null.
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Robolectric records the started activity instead of launching it, so the download screen
        // is built here from that same intent.
        Intent next = shadowOf(home).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ChristmasDownloadSticker.class, next).setup().get();
    }

    /** The intent handed to WhatsApp (inside the chooser), once the download and install are done. */
    private static Intent sentIntent(ChristmasDownloadSticker screen) throws InterruptedException {
        // Peeking waits without consuming the recorded start; the get on the next line takes it.
        // The outer intent is the chooser, and EXTRA_INTENT holds the one meant for the sticker
        // app.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        return shadowOf(screen).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static Bitmap asset(ContentResolver resolver, String path) throws Exception {
        // Not closed: closing a ParcelFileDescriptor stream needs java.io internals the JVM keeps closed.
        return BitmapFactory.decodeStream(resolver.openInputStream(Uri.parse("content://" + AUTHORITY + "/stickers_asset/" + path)));
    }

    @Test
    public void freePackDownloadsAndIsHandedToWhatsApp() throws Exception {
        ChristmasDownloadSticker screen = openPack(0);
        // Row 0 is the free pack, so one click on download leads straight to download and hand-off
        // with no video step.
        screen.findViewById(R.id.ll_download).performClick();
        Intent sent = sentIntent(screen);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.getAction());
        assertEquals("p1", sent.getStringExtra("sticker_pack_id"));
        assertEquals(AUTHORITY, sent.getStringExtra("sticker_pack_authority"));
        assertEquals("Santa Pack", sent.getStringExtra("sticker_pack_name"));

        ContentResolver resolver = screen.getContentResolver();
        // The metadata query gives one row per installed pack; only p1 was downloaded in this
        // test, hence a count of 1.
        try (Cursor packs = resolver.query(Uri.parse("content://" + AUTHORITY + "/metadata"), null, null, null, null)) {
            assertEquals(1, packs.getCount());
            packs.moveToFirst();
            assertEquals("p1", packs.getString(packs.getColumnIndex("sticker_pack_identifier")));
            assertEquals("Santa Pack", packs.getString(packs.getColumnIndex("sticker_pack_name")));
            assertEquals("p1_tray.png", packs.getString(packs.getColumnIndex("sticker_pack_icon")));
        }
        // Column 0 holds the sticker file name; column 1 is only checked as non-empty, because its
        // value isn't fixed by the test.
        try (Cursor stickers = resolver.query(Uri.parse("content://" + AUTHORITY + "/stickers/p1"), null, null, null, null)) {
            assertEquals(3, stickers.getCount());
            stickers.moveToFirst();
            assertEquals("p1_1.webp", stickers.getString(0));
            assertFalse(stickers.getString(1).isEmpty());
        }
        Bitmap tray = asset(resolver, "p1/p1_tray.png");
        // Decoding the served files proves they are real images of the expected sizes: a 96x96
        // tray icon and 512 px wide stickers.
        assertEquals(96, tray.getWidth());
        assertEquals(96, tray.getHeight());
        assertEquals(512, asset(resolver, "p1/p1_1.webp").getWidth());
    }

    @Test
    public void premiumPackDownloadsOnlyAfterTheVideo() throws Exception {
        ChristmasDownloadSticker screen = openPack(1);
        screen.findViewById(R.id.ll_download).performClick();
        // Runs what the click posted to the main looper, so the bottom sheet's state is read after
        // it has changed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, screen.bottomSheet.getState());
        // No stickers/p2 folder yet proves the first click on a premium pack downloads nothing.
        assertFalse(new File(screen.getFilesDir(), "stickers/p2").exists());

        screen.findViewById(R.id.llwatchvideo).performClick();
        // The video button is what starts the download and hand-off for p2.
        assertEquals("p2", sentIntent(screen).getStringExtra("sticker_pack_id"));
    }
}
