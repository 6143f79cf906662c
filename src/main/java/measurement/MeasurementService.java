/*
 * Holds the measurement service's shared state and the helpers its parts reach through it:
 * worker-thread check, Logcat logger, manifest helper, preferences, frontend, session manager and
 * service access. Outside code creates the components and assigns them to the public fields. Each
 * component's start step calls markComponentInitialized, which adds to initializedComponentCount.
 * isEnabled and canUpload combine the settings Bundle with stored preferences and the initialized
 * flag.
 */
package measurement;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app-measurement service and its parts. Plain stand-in: there is no measurement backend, so
 * nothing is uploaded; state lives in memory and the preferences, messages go to Logcat.
 */
public class MeasurementService {
    public final Context context;
    public final Config config;
    /**
     * Wall-clock time in milliseconds at which this service object was built.
     */
    public final long creationTime = System.currentTimeMillis();
    public String origin;
    public ProcessState processState;
    public AppMetadata appMetadata;
    public UploadController uploadController;
    public SchedulingHelper schedulingHelper;
    public final Tracker sessionTracker = new Tracker();
    public final Tracker lifecycleTracker = new Tracker();
    /** Process state, app metadata, upload controller, scheduling helper and the started metadata. */
    public int expectedComponentCount = 5;
    /**
     * Atomic, so increments from several components running at the same time are not lost.
     */
    public final AtomicInteger initializedComponentCount = new AtomicInteger();
    public boolean initialized;
    private final Scheduler scheduler = new Scheduler();
    private final Logger logger = new Logger();
    /**
     * Built with this before the constructor body runs; the ManifestHelper constructor only stores
     * the reference, so nothing else here is read yet.
     */
    private final ManifestHelper manifestHelper = new ManifestHelper(this);
    private final PreferenceStore preferences;
    private final AnalyticsFrontend frontend;
    private final SessionManager sessionManager = new SessionManager();
    private final ServiceAccess serviceAccess = new ServiceAccess();

    public MeasurementService(Context context, Bundle settings) {
        this.context = context;
        this.config = new Config(settings);
        this.preferences = new PreferenceStore(context);
        // Made last; AnalyticsFrontend only stores this and builds an EventRecorder from it, so it
        // does not need the other fields.
        this.frontend = new AnalyticsFrontend(this);
    }

    /**
     * Throws IllegalStateException when the component is null; any non-null value passes.
     */
    public static void ensureInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public Scheduler scheduler() {
        return scheduler;
    }

    public Logger logger() {
        return logger;
    }

    public ManifestHelper manifestHelper() {
        return manifestHelper;
    }

    public PreferenceStore preferences() {
        return preferences;
    }

    public AnalyticsFrontend frontend() {
        return frontend;
    }

    public AppMetadata getAppMetadata() {
        return appMetadata;
    }

    public SessionManager sessionManager() {
        return sessionManager;
    }

    public ServiceAccess serviceAccess() {
        return serviceAccess;
    }

    public void markComponentInitialized() {
        initializedComponentCount.incrementAndGet();
    }

    /** Collection is on unless the settings or the stored choice turn it off. */
    public boolean isEnabled() {
        Boolean stored = preferences.getMeasurementEnabled();
        // The stored choice wins. With none stored and no setting, getBooleanSetting gives null,
        // which is not FALSE, so collection is on. A setting of false turns it off, unless a
        // stored true overrides it.
        return stored != null ? stored : !Boolean.FALSE.equals(config.getBooleanSetting("firebase_analytics_collection_enabled"));
    }

    /** Uploads need the service initialized and the INTERNET permission. */
    public boolean canUpload() {
        // Both are needed: an initialized service without INTERNET, or the reverse, gives false.
        return initialized && manifestHelper.hasPermission("android.permission.INTERNET");
    }

    public static final class Scheduler {
        public void checkOnWorkerThread() {
            // A thread with no Looper gets null from myLooper and passes; only the main thread
            // throws.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("Call expected from worker thread");
            }
        }
    }

    public static final class Logger {
        public final Level error = new Level(Log.ERROR);
        public final Level warning = new Level(Log.WARN);
        public final Level info = new Level(Log.INFO);
        public final Level debug = new Level(Log.DEBUG);
        public final Level verbose = new Level(Log.VERBOSE);
    }

    public static final class Level {
        private final int priority;

        Level(int priority) {
            this.priority = priority;
        }

        public void log(String message, Object... args) {
            // The arguments are added in list form: log("x", 1, "a") prints "x [1, a]", and with
            // no arguments it prints "x []".
            Log.println(priority, "FA", message + " " + Arrays.toString(args));
        }
    }

    /** Settings of the app (manifest meta-data style) and flags. */
    public static final class Config {
        private final Bundle settings;

        Config(Bundle settings) {
            this.settings = settings;
        }

        public boolean isFlagEnabled(String appId, String flag) {
            // A missing key reads as false.
            return settings.getBoolean(flag);
        }

        public Boolean getBooleanSetting(String key) {
            // containsKey tells an absent key (null) apart from a stored false, which isEnabled
            // depends on.
            return settings.containsKey(key) ? settings.getBoolean(key) : null;
        }

        public String getStringSetting(String key) {
            // Null when the key is absent.
            return settings.getString(key);
        }

        public boolean skipsReceiverCheck() {
            return settings.getBoolean("skip_receiver_check");
        }

        public boolean isDeferredCollectionConfigured() {
            // Only the key's presence counts; its value is never read.
            return settings.containsKey("firebase_analytics_collection_deactivated");
        }
    }

    public static final class Tracker {
        public void markInitialized() {
        }
    }

    public static final class SessionManager {
        public final Session session = new Session();
    }

    public static final class Session {
        public void start() {
        }
    }

    /** State of the remote measurement service, loaded and applied on start; there is none here. */
    public static final class ServiceAccess {
        public void loadState(AtomicReference<String> out) {
        }

        public void applyState(String state) {
        }
    }
}
