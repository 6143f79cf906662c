/*
 * Tests the purchase screen against the BillingClient of this build, which never charges. Product
 * details come back with a price, a launched billing flow ends in USER_CANCELED with no purchase,
 * and purchases exist only when a test calls recordPurchaseForTest. Each test clears the shared
 * billing state first. It then reads views, toasts, MyApplication.adsRemoved and the ad manager's
 * interstitial.
 */
package com.zalnonor.photo.inapppurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;

import org.junit.Before;

import app.ads.AdManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChristmasPurchaseActivityTest {

    @Before
    public void freshBilling() {
        // Both are static, so without this a purchase recorded in one test would reach the next.
        BillingClientLifeCycle.instance = null;
        BillingClient.clearPurchasesForTest();
    }

    private ChristmasPurchaseActivity open() {
        ActivityController<ChristmasPurchaseActivity> c = Robolectric.buildActivity(ChristmasPurchaseActivity.class).setup();
        // Runs the work posted to the main looper before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private static String toastText() {
        // The toast uses its own layout, so its text is read from txt_message rather than from a
        // plain toast.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_message)).getText().toString();
    }

    @Test
    public void showsPriceAndAnUnpaidBuyLeavesAdsOn() {
        ChristmasPurchaseActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llbuynow).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        assertEquals("$1.99", ((TextView) screen.findViewById(R.id.buy_title)).getText().toString());

        // The flow answers USER_CANCELED with a null purchase list, so ads stay on and the screen
        // stays open.
        screen.findViewById(R.id.llbuynow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MyApplication.adsRemoved);
        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, screen.findViewById(R.id.llpremium).getVisibility());
    }

    @Test
    public void restoreWithNothingBoughtSaysNotPurchased() {
        ChristmasPurchaseActivity screen = open();
        screen.findViewById(R.id.txt_restore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.not_purchase), toastText());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aRecordedPurchaseRemovesAdsAndClosesTheScreen() {
        ChristmasPurchaseActivity screen = open();
        // The purchase reaches the last built client's listener through a main-looper post, hence
        // the idle before the asserts.
        BillingClient.recordPurchaseForTest("monthly");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyApplication.adsRemoved);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        AdManager.getInstance().loadAd(screen);
        // Once ads are removed, loadAd leaves interstitialAd null.
        assertNull(AdManager.getInstance().interstitialAd);

        // Kept across screens: a restore now finds it, and the screen shows the premium notice.
        ChristmasPurchaseActivity again = open();
        assertEquals(View.VISIBLE, again.findViewById(R.id.llpremium).getVisibility());
        again.findViewById(R.id.txt_restore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(again.getString(R.string.restoresuccess), toastText());
    }
}
