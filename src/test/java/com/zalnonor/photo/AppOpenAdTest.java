/*
 * Takes one purchase screen through the background and back to the foreground, and checks that the
 * app-wide open-ad manager held an ad after startup and then had swapped it for a different,
 * non-null one. Manager state is read straight from MyApplication.instance, so the test depends on
 * that singleton existing before the test body runs.
 */
package com.zalnonor.photo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.zalnonor.photo.inapppurchase.ChristmasPurchaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {

    @Test
    public void theAdLoadedAtStartIsShownWhenTheAppReturnsToTheForeground() {
        // Android makes the manifest's providers before the app starts; Robolectric when first asked.
        MyApplication.instance.getContentResolver().acquireContentProviderClient("com.zalnonor.christmas.photo.editor.lifecycle-process").close();
        // The provider is fetched and closed above only so that it exists before this activity is
        // created.
        ActivityController<ChristmasPurchaseActivity> screen = Robolectric.buildActivity(ChristmasPurchaseActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MyApplication.AppOpenManager manager = MyApplication.instance.appOpenManager;
        AppOpenAd loaded = manager.appOpenAd;
        assertNotNull(loaded);

        screen.pause().stop();
        // While the screen is stopped, two seconds of fake main-looper time pass; the return to
        // the foreground happens only after that.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        screen.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Shown and dismissed over the screen, then the next one loaded in its place.
        assertNotSame(loaded, manager.appOpenAd);
        // A new ad must already be in place, not just the old one cleared.
        assertNotNull(manager.appOpenAd);
    }
}
