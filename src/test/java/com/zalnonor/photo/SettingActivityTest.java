/*
 * Clicks each row of the settings screen and checks the intent it starts, then the fallback toasts
 * when there is no network or no mail app resolves. A last test checks that a policy fragment
 * keeps its title and URL when its host activity is recreated. The click helper pairs each click
 * with taking the next started intent, so every row is checked against its own intent and not an
 * earlier one.
 */
package com.zalnonor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnonor.christmas.photo.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.photo.util.PolicyFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Takes and removes the next started intent, or returns null if the click started none.
     */
    private static Intent click(SettingActivity screen, int row) {
        screen.findViewById(row).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_message)).getText().toString();
    }

    @Test
    public void eachRowStartsItsIntent() {
        // A fixed device id is stored first so the contact row's text can be checked to end with
        // it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.0", ((TextView) screen.findViewById(R.id.txt_appversion)).getText().toString());
        // Both the rate row and the version row must open this page for the screen's own package.
        String store = "https://play.google.com/store/apps/details?id=" + screen.getPackageName();

        assertEquals(store, click(screen, R.id.ll_rateapp).getDataString());
        // The share row starts a chooser; the text sits on the wrapped intent and is the share
        // string followed by the ShortLink value from remote config.
        Intent share = click(screen, R.id.ll_shareapp).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(screen.getString(R.string.share_messgae) + MyApplication.remoteConfig.getString("CPE_S_ShortLink"),
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(store, click(screen, R.id.ll_version).getDataString());
        assertEquals("com.google.android.gm", click(screen, R.id.ll_feedback).getPackage());
        assertTrue(click(screen, R.id.ll_contactus).getStringExtra(Intent.EXTRA_TEXT).endsWith("device-7"));

        Intent unsubscribe = click(screen, R.id.ll_unsubscription);
        assertEquals(UnsubscribeActivity.class.getName(), unsubscribe.getComponent().getClassName());
        UnsubscribeActivity page = Robolectric.buildActivity(UnsubscribeActivity.class, unsubscribe).setup().get();
        // Only the start of the loaded page's URL is checked.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("https://support.google.com/googleplay/"));
    }

    @Test
    public void offlineVersionAndMissingMailAppSaySo() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With no active network, the version row must show a toast instead of opening the store.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.ll_version).performClick();
        assertEquals(screen.getString(R.string.no_connection), toastText());

        // From here on, unresolvable intents fail to start, so the contact row falls back to its
        // no-mail toast.
        shadowOf(screen.getApplication()).checkActivities(true);
        screen.findViewById(R.id.ll_contactus).performClick();
        assertEquals(screen.getString(R.string.no_email_app), toastText());
    }

    @Test
    public void aPolicyPageKeepsItsPageWhenRecreated() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        PolicyFragment page = new PolicyFragment();
        // The fields are set on this instance, but the fragment found after recreate is rebuilt by
        // the fragment manager, so matching values show that title and URL survive through saved
        // state.
        page.url = "https://example.com/terms.html";
        page.title = "Terms of Service";
        // commitNow attaches the fragment at once, so its view exists before the recreate.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View shown = host.recreate().get().getSupportFragmentManager().findFragmentById(android.R.id.content).requireView();
        assertEquals("Terms of Service", ((TextView) shown.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("https://example.com/terms.html", shadowOf((WebView) shown.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
