package overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import contentserver.ContentServer;
import testhost.Host;

import static testhost.Host.waitFor;

@RunWith(RobolectricTestRunner.class)
public class OnlineFilterFragmentTest {
    private ContentServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void sepiaFromServerIsAppliedAndSavedWithTheModelsPremiumFlag() throws Exception {
        server = Host.startServer();
        Host.bindDownloadService();
        MyApplication app = MyApplication.instance;
        app.filterPath = app.getCacheDir() + "/filter";

        Bitmap original = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        original.eraseColor(Color.RED);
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
        waitFor(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != original);
        list[0].getChildAt(0).findViewById(R.id.ivImage).performClick();
        assertSame(original, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        list[0].getChildAt(2).findViewById(R.id.ivImage).performClick();
        waitFor(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != original);

        activity.findViewById(R.id.imgSave).performClick();
        Bitmap lut = BitmapFactory.decodeFile("stubs/sample/files/filter/sepia.png");
        // red (blue 0) reads the first tile's top-right cell
        assertEquals(lut.getPixel(63, 0), ((Bitmap) saved[0]).getPixel(1, 1));
        assertNotEquals(Color.RED, lut.getPixel(63, 0));
        assertEquals(1, saved[1]);
    }
}
