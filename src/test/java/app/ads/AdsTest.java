/*
 * Robolectric tests of AdManager's interstitial flow. Each test builds a fresh singleton and a
 * bare activity, loads an ad, shows it and counts the close callbacks.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Activity activity;
    private int closed;

    @Before
    public void setUp() {
        // Clearing the singleton makes getInstance build a new manager, so no ad or show time
        // leaks between tests.
        AdManager.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void loadsWork() {
        // Resets the load-failure switch so a test that set it does not affect later ones.
        MobileAds.failLoadsForTest = false;
    }

    @Test
    public void interstitialCallsBackAndIsSpacedByTheRemoteInterval() {
        AdManager ads = AdManager.getInstance();
        ads.loadAd(activity);
        ads.showAd(activity, () -> closed++, false, false);
        assertEquals(1, closed);
        assertNull(ads.interstitialAd);

        // Within CPE_S_InterstitialAd_interval of that show: closed at once, the loaded ad kept.
        ads.loadAd(activity);
        ads.showAd(activity, () -> closed++, false, false);
        assertEquals(2, closed);
        assertNotNull(ads.interstitialAd);

        // With the last argument true, the kept ad is used up this time, unlike the call above.
        ads.showAd(activity, () -> closed++, false, true);
        assertEquals(3, closed);
        assertNull(ads.interstitialAd);
    }

    @Test
    public void withNoAdLoadedTheCallerIsStillCalledBack() {
        MobileAds.failLoadsForTest = true;
        AdManager ads = AdManager.getInstance();
        ads.loadAd(activity);
        // The failed load leaves nothing to show, yet the callback still runs once.
        ads.showAd(activity, () -> closed++, false, true);
        assertEquals(1, closed);
    }
}
