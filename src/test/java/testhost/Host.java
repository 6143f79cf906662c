package testhost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/**
 * What the Android host does and Robolectric leaves out, for the tests and the start command: the
 * content server, FileDownloader's download service bound in-process, and a main looper that runs
 * (with its clock) until a condition holds.
 */
public final class Host {
    private Host() {
    }

    /** Starts the content server; another test run may hold its port for a moment. */
    public static ContentServer startServer() throws Exception {
        // Tries every 2 s, and rethrows after the 62nd failed bind, about two minutes.
        for (int i = 0; ; i++) {
            try {
                return ContentServer.start();
            } catch (BindException e) {
                if (i > 60) throw e;
                Thread.sleep(2000);
            }
        }
    }

    /**
     * Binds FileDownloader's real download service, as Android would start it. Service and app share
     * one process (and one message flow) here, so the flow is handed back to the app's side.
     */
    public static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /** Runs the main looper until done holds; FileDownloader and the database post with delays. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // 1500 rounds of 20 ms allow about 30 s of both real and looper time.
            assertTrue("timed out", i < 1500);
            // The real sleep gives background threads time, and idleFor advances the looper clock
            // so delayed posts run.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
