/*
 * Tests the online filter screen against a local content server, with MyApplication.database
 * pointing at it. Its pages list filters in rvoverlayimage; tapping a filter downloads it through
 * FileDownloader and shows the result in preview; Save passes the filtered bitmap and the model's
 * premium flag to callback. Some tests send the database to its "files" child, whose requests
 * fail, to reach the retry view and failing page loads. The tests also cover recreation and return
 * from the back stack, and they check that callbacks arriving after the screen is destroyed act on
 * nothing.
 */
package overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.database.DatabaseReference;

import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;
import com.zalnonor.photo.chrisphotoeditor.model.BackgroundModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import app.photo.util.PhotoUtils;
import contentserver.ContentServer;
import testhost.Host;

import static testhost.Host.waitFor;

@RunWith(RobolectricTestRunner.class)
public class OnlineFilterFragmentTest {
    /**
     * Started inside each test that needs it, so stop checks for null.
     */
    private ContentServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void sepiaFromServerIsAppliedAndSavedWithTheModelsPremiumFlag() throws Exception {
        server = Host.startServer();
        // Filter files download through FileDownloader's service, which Host binds in-process.
        Host.bindDownloadService();
        MyApplication app = MyApplication.instance;
        // Downloaded filters are written under this folder in the cache.
        app.filterPath = app.getCacheDir() + "/filter";

        Bitmap original = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        original.eraseColor(Color.RED);
        // saved[0] receives the bitmap and saved[1] the flag; an array, because the lambda can't
        // assign a local.
        Object[] saved = new Object[2];
        OnlineFilterFragment fragment = new OnlineFilterFragment();
        fragment.originalBitmap = original;
        fragment.callback = (bitmap, flag) -> {
            saved[0] = bitmap;
            saved[1] = flag;
        };
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit();
        RecyclerView[] list = new RecyclerView[1];
        // Three rows means the page has loaded; list[0] is set inside the lambda so the view found
        // is kept.
        waitFor(() -> (list[0] = controller.get().findViewById(R.id.rvoverlayimage)) != null && list[0].getChildCount() == 3);

        // re-created, the pages find their category and their listener again (the caller sets its fields anew)
        controller.recreate();
        AppCompatActivity activity = controller.get();
        OnlineFilterFragment again = (OnlineFilterFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        again.originalBitmap = original;
        again.callback = fragment.callback;
        waitFor(() -> (list[0] = activity.findViewById(R.id.rvoverlayimage)) != null && list[0].getChildCount() == 3);
        ImageView preview = activity.findViewById(R.id.preview);

        // rows: "original", fl1 (identity, free), fl2 (sepia, premium)
        list[0].getChildAt(2).findViewById(R.id.ivImage).performClick();
        // The sepia row must download its filter before preview changes, so the test waits until
        // the shown bitmap is no longer original.
        waitFor(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != original);
        list[0].getChildAt(0).findViewById(R.id.ivImage).performClick();
        // Row 0 shows original itself, the same object, at once and with no download.
        assertSame(original, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        list[0].getChildAt(2).findViewById(R.id.ivImage).performClick();
        waitFor(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != original);

        activity.findViewById(R.id.imgSave).performClick();
        // The sepia lookup image from the project files, decoded to compute the expected colour.
        Bitmap lut = BitmapFactory.decodeFile("stubs/sample/files/filter/sepia.png");
        // red (blue 0) reads the first tile's top-right cell
        assertEquals(lut.getPixel(63, 0), ((Bitmap) saved[0]).getPixel(1, 1));
        // Without this, a filter that left red unchanged would also pass the equality above.
        assertNotEquals(Color.RED, lut.getPixel(63, 0));
        // 1 is the premium flag of fl2, the row tapped last.
        assertEquals(1, saved[1]);
    }

    /** A filter screen over a plain activity, added to the back stack as the editor adds it. */
    private static OnlineFilterFragment open(AppCompatActivity activity) throws InterruptedException {
        OnlineFilterFragment fragment = new OnlineFilterFragment();
        fragment.originalBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        fragment.callback = (bitmap, flag) -> { };
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit();
        // Returns once the view exists, so callers can find the screen's views.
        waitFor(() -> fragment.getView() != null);
        return fragment;
    }

    private static boolean pageShown(AppCompatActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvoverlayimage);
        return list != null && list.getChildCount() == 3;
    }

    @Test
    public void failedLoadOffersARetryAndAViewBackFromTheBackStackGetsItsPages() throws Exception {
        server = Host.startServer();
        // The working reference is kept so it can be restored before retrying.
        DatabaseReference database = MyApplication.database;
        // the database stand-in's requests under /files/ get the server's 404
        MyApplication.database = database.child("files");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        open(activity);
        View retry = activity.findViewById(R.id.no_internet_filter);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        // A failed load hides the progress bar as it shows the retry view.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressbar_filter).getVisibility());
        // Restored before the click, so the retry's load succeeds.
        MyApplication.database = database;
        retry.performClick();
        waitFor(() -> pageShown(activity));

        // another screen over it and back: a new view, whose pager gets the pages again
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        waitFor(() -> activity.findViewById(R.id.filterPager) == null);
        activity.getSupportFragmentManager().popBackStack();
        waitFor(() -> activity.findViewById(R.id.filterPager) != null);
        // The recreated view's pager must get an adapter again, or no page would show.
        assertNotNull(((ViewPager2) activity.findViewById(R.id.filterPager)).getAdapter());
        waitFor(() -> pageShown(activity));
    }

    /** The screen is left while a filter download and two pages' loads (one failing) are under way. */
    @Test
    public void callbacksAfterTheScreenIsLeftTakeNoAction() throws Exception {
        server = Host.startServer();
        Host.bindDownloadService();
        MyApplication.instance.filterPath = MyApplication.instance.getCacheDir() + "/filter";
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        DatabaseReference database = MyApplication.database, failing = database.child("files");
        // no categories, so the screen's own pages don't load (and cache) "Classic" first
        MyApplication.database = failing;
        OnlineFilterFragment fragment = open(controller.get());
        // Two pages of the same category: the first loads with the working database, the second
        // with the failing one.
        for (DatabaseReference db : new DatabaseReference[] {database, failing}) {
            MyApplication.database = db;
            FilterCategoryFragment page = new FilterCategoryFragment();
            page.categoryName = "Classic";
            page.listener = fragment;
            // commitNow adds each page at once, so its load starts while MyApplication.database
            // still points at that page's reference.
            controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        }
        MyApplication.database = database;
        BackgroundModel missing = new BackgroundModel();
        missing.setId("gone");
        missing.setUrl("http://localhost:" + ContentServer.PORT + "/files/filter/gone.png");
        // Starts a download for this model, which is still pending when the screen is destroyed.
        fragment.onSelected(missing, 1, "Classic");
        controller.pause().stop().destroy();
        // Passes only if the late callbacks run without touching the destroyed screen and the
        // loading dialog ends up cleared.
        waitFor(() -> PhotoUtils.loadingDialog == null);
    }
}
