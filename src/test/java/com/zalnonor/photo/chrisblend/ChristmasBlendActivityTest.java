/*
 * Tests the blend screen against a local content server that is started before each test and
 * stopped after it: picking a background, paging through the whole list, and saving with a premium
 * background that needs a rewarded video first. Each test opens the screen with a red 200 by 200
 * photo and opens the background list. Asserts that depend on loading go through waitFor with a
 * condition.
 */
package com.zalnonor.photo.chrisblend;

import static testhost.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import app.photo.util.PrefsHelper;
import contentserver.ContentServer;
import testhost.Host;

@RunWith(RobolectricTestRunner.class)
public class ChristmasBlendActivityTest {
    /**
     * Full class name the started intent must name.
     */
    private static final String EDITOR = "com.zalnonor.photo.chrisphotoeditor.ChristmasEditorActivity";
    private ContentServer server;
    private ChristmasBlendActivity blend;

    @Before
    public void openWithBackgrounds() throws Exception {
        // Stopped again in @After, so each test gets its own server.
        server = Host.startServer();
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The blend screen reads its photo from the app under CreatedPic, and the same key holds
        // the blended result after a save.
        MyApplication.instance.putBitmap("CreatedPic", photo);
        blend = Robolectric.buildActivity(ChristmasBlendActivity.class).setup().get();
        blend.findViewById(R.id.ll_background).performClick();
        // Returns only once the first page of backgrounds has arrived.
        waitFor(() -> !blend.backgroundList.isEmpty());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void pick(int position) throws InterruptedException {
        RecyclerView list = blend.findViewById(R.id.rv_background);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Picking is done once the chosen background has been loaded into the field.
        waitFor(() -> blend.background != null);
    }

    private Intent waitForNextScreen() throws InterruptedException {
        // Peek first so the wait does not take the intent, then take it.
        waitFor(() -> shadowOf(blend).peekNextStartedActivity() != null);
        return shadowOf(blend).getNextStartedActivity();
    }

    @Test
    public void savingABlendOpensTheEditorWithTheBlendedPicture() throws Exception {
        pick(0); // bg05, free
        assertEquals(View.GONE, blend.purchaseIcon.getVisibility());
        blend.findViewById(R.id.ll_save).performClick();
        assertEquals(EDITOR, waitForNextScreen().getComponent().getClassName());
        Bitmap saved = MyApplication.instance.getBitmap("CreatedPic");
        // The centre pixel is no longer pure red, so the background changed the saved picture.
        assertNotEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void pagingLoadsEveryBackgroundOnceThenStops() throws Exception {
        RecyclerView list = blend.findViewById(R.id.rv_background);
        // Each pass scrolls to the current last item, which can load the next page; the loop ends
        // once hasMore is false.
        waitFor(() -> {
            list.scrollToPosition(blend.backgroundList.size() - 1);
            return !blend.hasMore;
        });
        ArrayList<String> fids = new ArrayList<>();
        for (BackgroundModel model : blend.backgroundList) {
            fids.add(model.getFid());
        }
        // All five backgrounds, each exactly once, highest id first.
        assertEquals(Arrays.asList("bg05", "bg04", "bg03", "bg02", "bg01"), fids);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.txt_message);
        assertEquals(blend.getString(R.string.nomoreitemsavailable), toast.getText().toString());
    }

    @Test
    public void aPremiumBackgroundSavesOnlyAfterTheRewardedVideo() throws Exception {
        pick(1); // bg04, premium
        assertEquals(View.VISIBLE, blend.purchaseIcon.getVisibility());
        blend.findViewById(R.id.ll_save).performClick();
        waitFor(() -> blend.bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        // Saving opens the sheet instead, so no screen has started yet.
        assertNull(shadowOf(blend).peekNextStartedActivity());

        blend.findViewById(R.id.llwatchvideo).performClick();
        assertEquals(EDITOR, waitForNextScreen().getComponent().getClassName());
        // Watching the video sets the preference flag and hides the premium marker.
        assertTrue(PrefsHelper.getPrefBoolean(blend, "is_video_show"));
        assertEquals(View.GONE, blend.purchaseIcon.getVisibility());
    }
}
