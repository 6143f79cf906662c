package com.zalnonor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.inapppurchase.BillingClientLifeCycle;
import com.zalnonor.photo.inapppurchase.ChristmasPurchaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    public void freshBilling() {
        BillingClientLifeCycle.instance = null;
        BillingClient.clearPurchasesForTest();
    }

    private static void idle(long seconds) {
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
        assertEquals(1, adSlot.getChildCount());
    }

    @Test
    public void theSplashWaitsWhilePaused() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause();
        idle(5);
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        splash.resume();
        assertEquals(ChristmasHomeActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBannerTurnWrapsToTheFirst() {
        ActivityController<ChristmasHomeActivity> controller = home(null);
        controller.pause(); // stops the rotation timer, so only the turn below moves the pager
        ChristmasHomeActivity home = controller.get();
        ViewPager pager = home.viewPager;
        pager.setCurrentItem(1, false);
        home.new BannerRotationTask().run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        home.new BannerRotationTask().run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aPurchaseMadeFromHomeRemovesHomesAd() {
        ChristmasHomeActivity home = home(null).get();
        home.findViewById(R.id.ivbuyitem).performClick();
        Intent toPurchase = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ChristmasPurchaseActivity.class.getName(), toPurchase.getComponent().getClassName());

        ChristmasPurchaseActivity purchase = Robolectric.buildActivity(ChristmasPurchaseActivity.class, toPurchase).setup().get();
        BillingClient.recordPurchaseForTest("monthly");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(purchase.isFinishing());
        shadowOf(home).receiveResult(toPurchase, Activity.RESULT_OK, null);
        assertEquals(View.GONE, home.findViewById(R.id.fl_adplaceholder).getVisibility());
    }
}
