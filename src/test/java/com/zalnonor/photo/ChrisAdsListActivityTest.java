/*
 * Opens the more-apps list screen and, after the main looper idles, checks that the spinner is
 * gone, that exactly one group titled Photo apps is shown, and that its inner list holds just the
 * two named apps. Clicking the first app must start a market URI built from that app's name.
 */
package com.zalnonor.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnonor.christmas.photo.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ChrisAdsListActivityTest {

    @Test
    public void moreAppsAreGroupedWithoutThisAppAndOpenTheStore() {
        ChrisAdsListActivity screen = Robolectric.buildActivity(ChrisAdsListActivity.class).setup().get();
        // Idling runs the posted work that fills the list; without it the adapter can still be
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.progressbar).getVisibility());
        RecyclerView groups = screen.findViewById(R.id.rv_adsview);
        assertEquals(1, groups.getAdapter().getItemCount());
        View group = groups.getChildAt(0);
        assertEquals("Photo apps", ((TextView) group.findViewById(R.id.txt_title)).getText().toString());

        RecyclerView apps = group.findViewById(R.id.rv_childview);
        // A set, because the test does not fix the order of the two apps.
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < apps.getChildCount(); i++) {
            names.add(((TextView) apps.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Frame Maker", "Card Maker")), names);

        View app = apps.getChildAt(0);
        app.findViewById(R.id.ll_app_item).performClick();
        String name = ((TextView) app.findViewById(R.id.txt_title)).getText().toString();
        assertEquals("market://details?id=com.example." + name.replace(" ", "").toLowerCase(),
                shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
