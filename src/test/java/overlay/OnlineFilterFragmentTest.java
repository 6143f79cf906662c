package overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineFilterFragmentTest {
    private ContentServer server;

    /** Runs the main looper (with its clock) until the condition holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void sepiaFromServerIsAppliedAndSavedWithTheModelsPremiumFlag() throws Exception {
        for (int i = 0; server == null; i++) {
            try {
                server = ContentServer.start();
            } catch (BindException e) {
                if (i > 60) throw e;
                Thread.sleep(2000);
            }
        }
        // Robolectric binds no service by itself: hand FileDownloader its real (in-process) service.
        MyApplication app = MyApplication.instance;
        Intent service = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(service.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, service).create().get().onBind(service));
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
        await(() -> (list[0] = controller.get().findViewById(R.id.rvoverlayimage)) != null && list[0].getChildCount() == 3);

        // re-created, the pages find their category and their listener again (the caller sets its fields anew)
        controller.recreate();
        AppCompatActivity activity = controller.get();
        OnlineFilterFragment again = (OnlineFilterFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        again.originalBitmap = original;
        again.callback = fragment.callback;
        await(() -> (list[0] = activity.findViewById(R.id.rvoverlayimage)) != null && list[0].getChildCount() == 3);
        ImageView preview = activity.findViewById(R.id.preview);

        // rows: "original", fl1 (identity, free), fl2 (sepia, premium)
        list[0].getChildAt(2).findViewById(R.id.ivImage).performClick();
        await(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != original);
        list[0].getChildAt(0).findViewById(R.id.ivImage).performClick();
        assertSame(original, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        list[0].getChildAt(2).findViewById(R.id.ivImage).performClick();
        await(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != original);

        activity.findViewById(R.id.imgSave).performClick();
        Bitmap lut = BitmapFactory.decodeFile("stubs/sample/files/filter/sepia.png");
        // red (blue 0) reads the first tile's top-right cell
        assertEquals(lut.getPixel(63, 0), ((Bitmap) saved[0]).getPixel(1, 1));
        assertNotSame(Color.RED, lut.getPixel(63, 0));
        assertEquals(1, saved[1]);
    }
}
