/*
 * Walks the app's start path: the splash timing, the home screen's banner pager and ad slot, the
 * home tiles and pickers, and a purchase started from home. @Before clears the billing singleton
 * and any recorded purchases, so one test's purchase cannot hide another test's ad. Helpers either
 * move the paused main looper forward by fake seconds or just idle it after home is built.
 */
package com.zalnonor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.chrisblend.CropActivity;
import com.zalnonor.photo.christemplate.ChrisTemplateSelection;
import com.zalnonor.photo.christmasstickers.ChristmasStickerHome;
import com.zalnonor.photo.inapppurchase.BillingClientLifeCycle;
import com.zalnonor.photo.inapppurchase.ChristmasPurchaseActivity;
import com.zalnonor.photo.utils.NestedScrollableHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.photo.util.PhotoUtils;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    public void freshBilling() {
        BillingClientLifeCycle.instance = null;
        BillingClient.clearPurchasesForTest();
    }

    private static void idle(long seconds) {
        // Moves the looper clock forward and runs everything posted up to that time, so waits such
        // as the splash delay are tested without real time passing.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    private static ActivityController<ChristmasHomeActivity> home(Intent intent) {
        ActivityController<ChristmasHomeActivity> home = Robolectric.buildActivity(ChristmasHomeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void theAppStartsAndHomeIsShownWithItsBannersAndAd() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing starts after 3 seconds and home starts after a fourth, which places the splash
        // wait between 3 and 4 seconds.
        idle(3);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(1);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ChristmasHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ChristmasHomeActivity home = home(next).get();
        assertEquals(3, home.viewPager.getAdapter().getCount());
        FrameLayout adSlot = home.findViewById(R.id.fl_adplaceholder);
        assertEquals(View.VISIBLE, adSlot.getVisibility());
        // Exactly one view was added to the ad slot.
        assertEquals(1, adSlot.getChildCount());
    }

    @Test
    public void theSplashWaitsWhilePaused() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Paused for 5 seconds, longer than the splash wait, and still nothing starts: the splash
        // does not move on while paused.
        splash.pause();
        idle(5);
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        splash.resume();
        // Resuming starts home at once, with no new wait.
        assertEquals(ChristmasHomeActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        // A second pause and resume must not start home again.
        splash.pause().resume();
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
    }

    @Test
    public void eachScreenPicksWithItsOwnPicker() {
        ActivityController<ChristmasHomeActivity> first = home(null);
        // A picker is made for the first home, which is then destroyed; the second home must get a
        // picker whose context is itself, not the destroyed one.
        PhotoUtils.getMediaPicker(first.get());
        first.pause().stop().destroy();
        ChristmasHomeActivity second = home(null).get();
        assertSame(second, PhotoUtils.getMediaPicker(second).context);
    }

    @Test
    public void aScrollHostOutsideAPagerDrawsWithoutOne() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Hosted in a plain Activity, so no ViewPager is among its parents; the pre-draw pass
        // below must leave parentViewPager null.
        NestedScrollableHost host = new NestedScrollableHost(screen, null);
        screen.setContentView(host);
        host.getViewTreeObserver().dispatchOnPreDraw();
        assertNull(host.parentViewPager);
    }

    @Test
    public void theBannerTurnWrapsToTheFirst() {
        ActivityController<ChristmasHomeActivity> controller = home(null);
        controller.pause(); // stops the rotation timer, so only the turn below moves the pager
        ChristmasHomeActivity home = controller.get();
        ViewPager pager = home.viewPager;
        pager.setCurrentItem(1, false);
        // BannerRotationTask is an inner class, so it is created through the home instance; run()
        // is called directly instead of waiting for the timer.
        home.new BannerRotationTask().run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        home.new BannerRotationTask().run();
        shadowOf(Looper.getMainLooper()).idle();
        // From page 2, the last of 3, the turn goes back to 0 rather than past the end.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aPurchaseMadeFromHomeRemovesHomesAd() {
        ChristmasHomeActivity home = home(null).get();
        home.findViewById(R.id.ivbuyitem).performClick();
        // Started for a result, so the purchase outcome can be handed back to home below.
        Intent toPurchase = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ChristmasPurchaseActivity.class.getName(), toPurchase.getComponent().getClassName());

        ChristmasPurchaseActivity purchase = Robolectric.buildActivity(ChristmasPurchaseActivity.class, toPurchase).setup().get();
        // The purchase is recorded after the screen is up; idling delivers it, and the purchase
        // screen finishes.
        BillingClient.recordPurchaseForTest("monthly");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(purchase.isFinishing());
        // The result is handed back by hand, as the framework would do once the purchase screen
        // finishes.
        shadowOf(home).receiveResult(toPurchase, Activity.RESULT_OK, null);
        assertEquals(View.GONE, home.findViewById(R.id.fl_adplaceholder).getVisibility());
    }

    @Test
    public void homeTilesOpenTheirScreensAndThePickedPhotoGoesToCrop() throws Exception {
        ChristmasHomeActivity home = home(null).get();
        // Granted first so the pick tiles can go straight to the picker.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        int[] tiles = {R.id.ll_template, R.id.ll_sticker, R.id.ll_mycreation, R.id.iv_ads, R.id.iv_setting};
        Class<?>[] screens = {ChrisTemplateSelection.class, ChristmasStickerHome.class, ChrisMyCreationActivity.class,
                ChrisAdsListActivity.class, SettingActivity.class};
        // tiles[i] must start screens[i].
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        File photo = new File(home.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] pickTiles = {R.id.ll_blend, R.id.ll_edit};
        for (int type = 0; type < 2; type++) {
            home.findViewById(pickTiles[type]).performClick();
            ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
            // The fake picker result carries the photo both as data and in the
            // extra_result_selection list, so either way of reading it finds the file.
            Intent picked = new Intent().setData(Uri.fromFile(photo))
                    .putParcelableArrayListExtra("extra_result_selection", new ArrayList<>(Collections.singletonList(Uri.fromFile(photo))));
            shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, picked);
            Intent crop = shadowOf(home).getNextStartedActivity();
            assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
            // The type extra follows the loop index: 0 for the blend tile, 1 for the edit tile.
            assertEquals(type, crop.getIntExtra("type", -1));
        }
    }
}
