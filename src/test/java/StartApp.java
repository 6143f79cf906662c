import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnonor.photo.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import contentserver.ContentServer;
import testhost.Host;

/**
 * The start command (its name matches none of surefire's test patterns, so the plain test run skips it):
 * <pre>mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false</pre>
 * Starts the content server, launches the app from its launcher activity (SplashActivity) under
 * Robolectric, lets the splash delay pass, follows it to the next screen and prints that screen and its
 * visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server has to be up before the app starts fetching content.
        ContentServer server = Host.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Bound before launch so the screens find the download service.
            Host.bindDownloadService();
            // Android makes the manifest's providers before the app starts; Robolectric when first asked.
            app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".lifecycle-process").close();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            System.out.println("Started: " + splash.getClass().getName());
            // Four seconds of main looper time covers the splash delay and runs what it posted.
            shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);

            Intent next = shadowOf(splash).getNextStartedActivity();
            // Null means the splash had not started another screen by then.
            if (next == null) {
                System.out.println("Still open: " + splash.getClass().getName());
                return;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity open = Robolectric.buildActivity(screen, next).setup().get();
            // Time for the content it fetches (banners, native ad) to arrive.
            for (int i = 0; i < 20; i++) {
                // Idles the looper and also lets real time pass, so work on other threads can post
                // back; 20 x 100 ms is about 2 s.
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            System.out.println("Open screen: " + open.getClass().getName());
            printTexts(open.getWindow().getDecorView());
        } finally {
            // Stopped even when launching fails, so the server does not outlive the run.
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // Hidden views are skipped along with all their children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
