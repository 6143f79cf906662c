/*
 * Runs one of several small deferred jobs, chosen by kind, against two untyped objects given at
 * construction. run() casts target and payload to the types each kind expects, so a mismatched
 * pair fails with ClassCastException. The jobs are: billing timeouts, listener notification,
 * running a pending task and posting its outcome to a Handler, the full start-up of the
 * measurement service, finishing a remote service connection, change notification, and forwarding
 * intents, bundles and task results. Kind 3 changes the shared MeasurementService and must run on
 * its worker thread, which it checks before doing anything else.
 */
package app.billing;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import measurement.AnalyticsFrontend;
import measurement.AppMetadata;
import measurement.ConsentSettings;
import measurement.EventRecorder;
import measurement.Flags;
import measurement.FrontendTask;
import measurement.InitParams;
import measurement.InitializationParams;
import measurement.ManifestHelper;
import measurement.MeasurementService;
import measurement.PackageUtils;
import measurement.PreferenceStore;
import measurement.ProcessState;
import measurement.ReceiverHandler;
import measurement.SchedulingHelper;
import measurement.ServiceCallback;
import measurement.ServiceConnectionHelper;
import measurement.ServiceEvent;
import measurement.ServiceResponse;
import measurement.UploadController;
import measurement.UserDataSetting;

import relay.BundleEntry;
import relay.BundleSender;
import relay.IntentHandler;

import listenerutil.PendingCallbacks;

/**
 * Instances cannot be changed after construction: all three fields are final and each constructor
 * sets them once.
 */
public final class AppMeasurementTask implements Runnable {

    /**
     * The roles of target and payload depend on kind; for example, kind 0 expects a BillingHandler
     * as target and the error callback as payload.
     */
    public final Object target;
    public final Object payload;
    // Selects which of the tasks below run() performs.
    public final int kind;

    /**
     * Stores target and payload in their named slots; any kind outside 0 to 8 falls through to the
     * default result-delivery branch in run().
     */
    public AppMeasurementTask(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    // The last parameter is unused; it only distinguishes this constructor.
    public AppMeasurementTask(Object payload, Object target, int kind, markers.ConstructorMarker marker) {
        // Arguments arrive as payload then target, the reverse of the three-argument constructor,
        // so callers must pass them in this order.
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        // Each case returns right after its work; no kind falls through into another.
        switch (this.kind) {
            case 0:
                BillingHandler billingHandler = (BillingHandler) this.target;
                BillingListener queryCallback = (BillingListener) this.payload;

                logging.EventLogger eventLogger = billingHandler.logger;
                // Builds a SERVICE_TIMEOUT result, records it through the handler's logger, then
                // reports the same result to the payload as an error, so a timed-out billing
                // request still ends with a failure.
                BillingResult responseCode =
                        BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.SERVICE_TIMEOUT).build();
                eventLogger.logEvent(events.EventFactory.createEvent(24, 3, responseCode));

                ((store.ErrorCallback) queryCallback).onError(responseCode);
                return;
            case 1:
                listenerutil.ListenerNotifier listenerNotifier = (listenerutil.ListenerNotifier) this.target;
                listenerutil.ListenerNotifier.Notifier notifier = (listenerutil.ListenerNotifier.Notifier) this.payload;
                Object listener = listenerNotifier.listener;
                // With no listener present, the notifier is told the attempt failed instead of
                // being called.
                if (listener == null) {
                    notifier.onNotifyListenerFailed();
                } else {
                    try {
                        notifier.notifyListener(listener);
                    } catch (RuntimeException runtimeException) {
                        // A throwing listener still triggers the failure hook, and the exception
                        // is rethrown so the caller of run() sees it.
                        notifier.onNotifyListenerFailed();
                        throw runtimeException;
                    }
                }
                return;
            case 2:
                pending.PendingResultRef pendingResultRef = (pending.PendingResultRef) this.target;
                try {
                    // The flag is raised only while execute() runs; the finally block lowers it
                    // even when execution throws.
                    PendingCallbacks.inExecution.set(Boolean.TRUE);
                    pending.PendingTask pendingTask = ((PendingCallbacks) this.payload).pendingTask;
                    Objects.requireNonNull(pendingTask, "null reference");
                    pending.PendingResultValue result = pendingTask.execute();
                    Handler handler = ((PendingCallbacks) this.payload).handler;
                    // Message code 0 carries the result and code 1 carries the RuntimeException,
                    // so the Handler tells success from failure by the message code.
                    handler.sendMessage(handler.obtainMessage(0, result));
                } catch (RuntimeException runtimeException) {
                    Handler handler = ((PendingCallbacks) this.payload).handler;
                    handler.sendMessage(handler.obtainMessage(1, runtimeException));
                } finally {
                    // Cleanup runs on every path: the flag is reset, the result reference is
                    // released, and the client drops this finished task if its reference still
                    // yields one. Throwables other than RuntimeException post no message but still
                    // reach this block.
                    PendingCallbacks.inExecution.set(Boolean.FALSE);
                    PendingCallbacks.release(pendingResultRef);
                    pending.ApiClient apiClient = ((PendingCallbacks) this.payload).clientRef.get();
                    if (apiClient != null) {
                        apiClient.dropFinishedTask();
                    }
                }
                return;
            case 3:
                MeasurementService service = (MeasurementService) this.payload;
                InitParams initParams = (InitParams) this.target;

                // Start-up must run on the service's worker thread; this check comes before any
                // service field is changed.
                service.scheduler().checkOnWorkerThread();
                // Each component is built and set up, and only then stored on the service, so
                // later steps never see a half-initialized component.
                final ProcessState processState = new ProcessState(service);
                processState.register();
                service.processState = processState;
                final AppMetadata appMetadata = new AppMetadata(service, initParams.version);
                appMetadata.initialize();
                service.appMetadata = appMetadata;
                final UploadController uploadController = new UploadController(service);
                uploadController.setUp();
                service.uploadController = uploadController;
                final SchedulingHelper schedulingHelper = new SchedulingHelper(service);
                schedulingHelper.prepare();
                service.schedulingHelper = schedulingHelper;
                service.sessionTracker.markInitialized();
                service.lifecycleTracker.markInitialized();
                AppMetadata metadata = service.appMetadata;
                // A second run of this branch on the same service finds started already true and
                // throws IllegalStateException before metadata is started again.
                if (metadata.started) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                metadata.start();
                metadata.service.markComponentInitialized();
                metadata.started = true;
                service.logger().info.log("App measurement initialized, version", 82001L);

                service.logger().info.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                String packageName = appMetadata.getPackageName();
                // Debug-mode hints are logged only when the service has no origin. The message
                // depends on whether the package is already set as the debug app.
                if (TextUtils.isEmpty(service.origin)) {
                    if (service.manifestHelper().isDebugApp(packageName)) {
                        service.logger().info.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app " +
                                ".none.");
                    } else {
                        service.logger().info.log("To enable faster debug mode event logging run:\n  adb " +
                                "shell setprop debug.firebase.analytics.app " + packageName);
                    }
                }
                service.logger().debug.log("Debug-level message logging enabled");
                // A mismatch between expected and reported component counts is only logged;
                // start-up continues and initialized is still set.
                if (service.expectedComponentCount != service.initializedComponentCount.get()) {
                    service.logger().error.log("Not all components initialized", Integer.valueOf(service.expectedComponentCount), Integer.valueOf(service.initializedComponentCount.get()));
                }
                service.initialized = true;

                // The second phase reads the same payload and target again, as core and its
                // initialization parameters, which may be null.
                MeasurementService core = (MeasurementService) this.payload;
                InitializationParams initializationParams = ((InitParams) this.target).initializationParams;
                core.scheduler().checkOnWorkerThread();
                // The trigger receiver is registered only when the static flag, the config flag
                // and manifest support all agree. It is registered as exported, so other apps can
                // deliver the action.
                if (Flags.triggerReceiverOn() && core.config.isFlagEnabled(null, Flags.TRIGGER_RECEIVER) && core.manifestHelper().triggersSupported()) {
                    ManifestHelper manifestHelper = core.manifestHelper();
                    manifestHelper.checkThread();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                    ReceiverHandler receiver = new ReceiverHandler(manifestHelper.service);
                    compat.ReceiverCompat.registerReceiver(manifestHelper.service.context, receiver,
                            intentFilter,
                            Context.RECEIVER_EXPORTED);
                    manifestHelper.log().debug.log("Registered app receiver");
                }
                // Stored consent is the baseline; it is replaced only if an override is produced
                // below.
                ConsentSettings storedConsent = core.preferences().getConsentSettings();
                int consentSource = storedConsent.source;
                Boolean adStorage = core.config.getBooleanSetting("google_analytics_default_allow_ad_storage");
                Boolean analyticsStorage = core.config.getBooleanSetting("google_analytics_default_allow_analytics_storage");
                ConsentSettings consentOverride = null;
                // Manifest defaults win when at least one is set and source -10 is allowed:
                // adStorage true with analyticsStorage null gives an override of (true, null,
                // -10). Otherwise, with a GMP app id and a stored source of 0, 10, 30 or 40, empty
                // settings are written at -10 but do not become the override. Without a GMP app
                // id, the init bundle is parsed at source 30 and kept only if it has values.
                if ((adStorage == null && analyticsStorage == null) || !core.preferences().isConsentSourceAllowed(-10)) {
                    if (!TextUtils.isEmpty(core.getAppMetadata().getGmpAppId()) && (consentSource == 0 || consentSource == 10 || consentSource == 30 || consentSource == 40)) {
                        core.frontend().setConsent(new ConsentSettings(null, null, -10), core.creationTime);
                    } else if (TextUtils.isEmpty(core.getAppMetadata().getGmpAppId()) && initializationParams != null && initializationParams.consentParameters != null && core.preferences().isConsentSourceAllowed(30)) {
                        consentOverride = ConsentSettings.fromBundle(initializationParams.consentParameters, 30);
                        if (!consentOverride.hasValues()) {
                            consentOverride = null;
                        }
                    }
                } else {
                    consentOverride = new ConsentSettings(adStorage, analyticsStorage, -10);
                }
                if (consentOverride != null) {
                    core.frontend().setConsent(consentOverride, core.creationTime);
                    storedConsent = consentOverride;
                }
                // The surviving settings, stored or overridden, are applied to the frontend once
                // here.
                core.frontend().applyConsent(storedConsent);
                if (Flags.dmaConsentOn() && core.config.isFlagEnabled(null, Flags.DMA_CONSENT)) {
                    // The manifest ad-user-data default is written at -10 when dmaSource is at
                    // least -10; stored source 0 with value false gives (false, -10). Otherwise, a
                    // GMP app id with source 0 or 30 writes a null value at -10. Without a GMP app
                    // id, the init bundle is used at source 30 if it parses as complete.
                    int dmaSource = core.preferences().getDmaSettings().sourceLevel;
                    Boolean adUserData = core.config.getBooleanSetting("google_analytics_default_allow_ad_user_data");
                    if (adUserData != null && -10 <= dmaSource) {
                        core.frontend().setDmaConsent(new UserDataSetting(adUserData, -10, null, null));
                    } else if (!TextUtils.isEmpty(core.getAppMetadata().getGmpAppId()) && (dmaSource == 0 || dmaSource == 30)) {
                        core.frontend().setDmaConsent(new UserDataSetting(null, -10, null, null));
                    } else {
                        if (TextUtils.isEmpty(core.getAppMetadata().getGmpAppId()) && initializationParams != null) {
                            Bundle params = initializationParams.consentParameters;
                            if (params != null && 30 <= dmaSource) {
                                UserDataSetting userDataSetting = UserDataSetting.parse(params, 30);
                                if (userDataSetting.isComplete()) {
                                    core.frontend().setDmaConsent(userDataSetting);
                                }
                            }
                        }
                        // The personalized-ads user property is copied from the init bundle only
                        // while no stored value exists.
                        if (TextUtils.isEmpty(core.getAppMetadata().getGmpAppId()) && initializationParams != null && initializationParams.consentParameters != null && core.preferences().personalizedAds.get() == null) {
                            Boolean personalizedAds = UserDataSetting.readPersonalizedAds(initializationParams.consentParameters);
                            if (personalizedAds != null) {
                                core.frontend().setUserProperty(initializationParams.origin, "allow_personalized_ads", personalizedAds.toString(), false);
                            }
                        }
                    }
                }
                // Zero means no first-open time is stored yet, so the service creation time
                // becomes the first open.
                if (core.preferences().firstOpenTime.get() == 0) {
                    core.logger().verbose.log("Persisting first open", core.creationTime);
                    core.preferences().firstOpenTime.set(core.creationTime);
                }
                EventRecorder recorder = core.frontend().recorder;
                // Stored trigger URIs are cleared only when the recorder is both active and
                // pending.
                if (recorder.isActive() && recorder.isPending()) {
                    recorder.service.preferences().triggerUris.set(null);
                }
                // When uploading is impossible, the causes are logged only if measurement is
                // enabled. Receiver and service checks are skipped for instant apps or when config
                // says to skip them.
                if (!core.canUpload()) {
                    if (core.isEnabled()) {
                        if (!core.manifestHelper().hasPermission("android.permission.INTERNET")) {
                            core.logger().error.log("App is missing INTERNET permission");
                        }
                        if (!core.manifestHelper().hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                            core.logger().error.log("App is missing ACCESS_NETWORK_STATE permission");
                        }
                        if (!wrappers.RuntimeEnv.of(core.context).isInstantApp() && !core.config.skipsReceiverCheck()) {
                            if (!PackageUtils.hasReceiver(core.context)) {
                                core.logger().error.log("AppMeasurementReceiver not registered/enabled");
                            }
                            if (!PackageUtils.hasService(core.context)) {
                                core.logger().error.log("AppMeasurementService not registered/enabled");
                            }
                        }
                        core.logger().error.log("Uploading is not possible. App measurement disabled");
                    }
                } else {
                    // An app id is present when either the GMP or the AdMob app id is set.
                    boolean hasAppId = !TextUtils.isEmpty(core.getAppMetadata().getGmpAppId());
                    // Falls back to the AdMob app id, which needs the metadata loaded first.
                    if (!hasAppId) {
                        AppMetadata idSource = core.getAppMetadata();
                        idSource.ensureLoaded();
                        hasAppId = !TextUtils.isEmpty(idSource.admobAppId);
                    }
                    if (hasAppId) {
                        core.manifestHelper();
                        String gmpAppId = core.getAppMetadata().getGmpAppId();
                        core.preferences().assertWorkerThread();
                        String storedGmpAppId = core.preferences().getPrefs().getString("gmp_app_id", null);
                        core.getAppMetadata().ensureLoaded();
                        String admobAppId = core.getAppMetadata().admobAppId;
                        core.preferences().assertWorkerThread();
                        // Compares the current ids with those persisted by the previous start.
                        if (PackageUtils.appIdChanged(gmpAppId, storedGmpAppId, admobAppId, core.preferences().getPrefs().getString("admob_app_id", null))) {
                            core.logger().info.log("Rechecking which service to use due to a GMP App Id change");
                            core.preferences().assertWorkerThread();
                            Boolean measurementEnabled = core.preferences().getMeasurementEnabled();
                            // All preferences are wiped, but the measurement-enabled value is read
                            // first and restored afterward, so the stored choice survives the
                            // wipe.
                            SharedPreferences.Editor edit = core.preferences().getPrefs().edit();
                            edit.clear();
                            edit.apply();
                            if (measurementEnabled != null) {
                                core.preferences().setMeasurementEnabled(measurementEnabled);
                            }
                            // Upload state and the service connection are reset, first open
                            // restarts at creation time, and the cached instance id is dropped.
                            MeasurementService.ensureInitialized(core.uploadController);
                            core.uploadController.reset();
                            core.schedulingHelper.resetConnection();
                            core.schedulingHelper.startConnection();
                            core.preferences().firstOpenTime.set(core.creationTime);
                            core.preferences().cachedInstanceId.set(null);
                        }
                        // Current ids are persisted on every start that has an app id, so the next
                        // start compares against them.
                        PreferenceStore gmpIdPrefs = core.preferences();
                        String currentGmpAppId = core.getAppMetadata().getGmpAppId();
                        gmpIdPrefs.assertWorkerThread();
                        SharedPreferences.Editor gmpIdEditor = gmpIdPrefs.getPrefs().edit();
                        gmpIdEditor.putString("gmp_app_id", currentGmpAppId);
                        gmpIdEditor.apply();
                        PreferenceStore admobIdPrefs = core.preferences();
                        core.getAppMetadata().ensureLoaded();
                        String currentAdmobAppId = core.getAppMetadata().admobAppId;
                        admobIdPrefs.assertWorkerThread();
                        SharedPreferences.Editor admobIdEditor = admobIdPrefs.getPrefs().edit();
                        admobIdEditor.putString("admob_app_id", currentAdmobAppId);
                        admobIdEditor.apply();
                    }
                    // Without analytics-storage consent, the cached instance id is cleared before
                    // it is read, so the frontend receives null.
                    if (!core.preferences().getConsentSettings().isGranted(ConsentSettings.ConsentType.ANALYTICS_STORAGE)) {
                        core.preferences().cachedInstanceId.set(null);
                    }
                    core.frontend().setCachedInstanceId(core.preferences().cachedInstanceId.get());
                    if (Flags.rolloutCheckOn() && core.config.isFlagEnabled(null, Flags.ROLLOUT_CHECK)) {
                        ManifestHelper helper = core.manifestHelper();
                        Objects.requireNonNull(helper);
                        boolean hasRemoteConfig = true;
                        // Remote config is detected by loading its class; ClassNotFoundException
                        // means it is absent.
                        try {
                            helper.service.context.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                        } catch (ClassNotFoundException unused) {
                            hasRemoteConfig = false;
                        }
                        // Rollout state is cleared only when remote config is missing and the
                        // stored state is non-empty.
                        if (!hasRemoteConfig && !TextUtils.isEmpty(core.preferences().rolloutState.get())) {
                            core.logger().warning.log("Remote config removed with active feature rollouts");
                            core.preferences().rolloutState.set(null);
                        }
                    }
                    boolean appIdPresent = !TextUtils.isEmpty(core.getAppMetadata().getGmpAppId());
                    if (!appIdPresent) {
                        AppMetadata idCheck = core.getAppMetadata();
                        idCheck.ensureLoaded();
                        appIdPresent = !TextUtils.isEmpty(idCheck.admobAppId);
                    }
                    if (appIdPresent) {
                        boolean enabled = core.isEnabled();
                        SharedPreferences storedPreferences = core.preferences().storedPreferences;
                        // Deferred collection is written only if neither preferences nor config
                        // already define it. Its value is the inverse of enabled: enabled false
                        // stores true.
                        if ((storedPreferences == null || !storedPreferences.contains("deferred_analytics_collection")) && !core.config.isDeferredCollectionConfigured()) {
                            core.preferences().setDeferredCollection(!enabled);
                        }
                        if (enabled) {
                            core.frontend().enableCollection();
                        }
                        core.sessionManager().session.start();
                        // Loads state into a fresh reference, then applies the service state saved
                        // in preferences.
                        core.serviceAccess().loadState(new AtomicReference<>());
                        core.serviceAccess().applyState(core.preferences().serviceState.get());
                    }
                }
                // Uses the same three-part condition as the receiver registration; the frontend
                // task then runs on a new thread of its own.
                if (Flags.triggerReceiverOn() && core.config.isFlagEnabled(null, Flags.TRIGGER_RECEIVER) && core.manifestHelper().triggersSupported()) {
                    AnalyticsFrontend frontend = core.frontend();
                    Objects.requireNonNull(frontend);
                    FrontendTask frontendTask = new FrontendTask(frontend, 0);
                    new Thread(frontendTask).start();
                }
                // Set last, so it becomes true only after every step above has returned without
                // throwing.
                core.preferences().initFlag.setValue(true);
                return;
            // prepare() is called on the handler before handle() receives the event.
            case 4:
                ((ServiceCallback) this.payload).handler.prepare();
                ((ServiceCallback) this.payload).handler.handle((ServiceEvent) this.target);
                return;
            case 5:
                // The helper's monitor is held while connecting is cleared and the connection
                // installed. If the client already counts as connected, the new response is
                // ignored; otherwise it is stored, the idle timer restarts and queued work is
                // processed.
                synchronized ((ServiceConnectionHelper) this.payload) {
                    ((ServiceConnectionHelper) this.payload).connecting = false;
                    if (!((ServiceConnectionHelper) this.payload).client.isConnected()) {
                        ((ServiceConnectionHelper) this.payload).client.getLogger().debug.log("Connected to remote service");
                        SchedulingHelper connectedClient = ((ServiceConnectionHelper) this.payload).client;
                        ServiceResponse serviceResponse = (ServiceResponse) this.target;
                        connectedClient.verifyWorkerThread();
                        // A null response throws here, after connecting has already been cleared.
                        Objects.requireNonNull(serviceResponse, "null reference");
                        connectedClient.service = serviceResponse;
                        connectedClient.restartIdleTimer();
                        connectedClient.processQueue();
                    }
                }
                return;
            case 6:
                observe.ObservableListeners observableListeners = (relay.ObservableStore) this.target;
                synchronized (observableListeners) {
                    // Listeners are notified from a copy of the set, so a listener that adds or
                    // removes listeners during onChanged does not break the iteration; the lock is
                    // held throughout.
                    HashSet<observe.Listener> listenersCopy = new HashSet<>(observableListeners.listeners);
                    Iterator<observe.Listener> it = listenersCopy.iterator();
                    while (it.hasNext()) {
                        it.next().onChanged();
                    }
                }
                return;
            case 7:
                IntentHandler intentHandler = (IntentHandler) this.target;
                Intent intent = (Intent) this.payload;
                intentHandler.receiver.onIntent(intent);
                return;
            case 8:
                BundleSender bundleSender = (BundleSender) this.target;
                BundleEntry entry = (BundleEntry) this.payload;
                // The entry key is cast to String, which fails with ClassCastException for any
                // other key type.
                bundleSender.sender.send((String) entry.key, entry.data, entry.extras);
                return;
            default:
                // Any kind other than 0 to 8 lands here. The callback is read and invoked under
                // the mutex, and a null callback means nothing is delivered.
                synchronized (((tasks.ResultHolder) this.payload).mutex) {
                    tasks.ResultCallback resultCallback = ((tasks.ResultHolder) this.payload).resultCallback;
                    if (resultCallback != null) {
                        resultCallback.onComplete((tasks.ErrorInfo) this.target);
                    }
                }
                return;
        }
    }
}
