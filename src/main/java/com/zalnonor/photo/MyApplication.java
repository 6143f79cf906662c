package com.zalnonor.photo;

import a7.PathBuilder;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.webkit.WebView;

import androidx.appcompat.widget.k1_2;
import androidx.lifecycle.k_2;
import androidx.lifecycle.t_2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.inapppurchase.BillingClientLifeCycle;

import d9.f_2;

import da.h_2;

import e.x_2;

import ia.i_2;
import ia.n_2;
import ia.w_2;

import app.photo.util.PhotoUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import la.j_2;

import lb.c_2;

import mb.d;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import p9.l_2;

import rf.s_2;

import y7.q_2;

/**
 * Application entry point: registers itself for activity lifecycle callbacks and observes the
 * process lifecycle, so an app open ad can be shown over whichever activity is current when the
 * app comes to the foreground.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, k_2
{
  public static MyApplication instance;
  public static boolean showAppOpenAd = true;
  public Activity currentActivity;
  public AppOpenManager appOpenManager;
  public int startedCount = 0;
  public int resumedCount = 0;
  public static boolean adFlagU=false;
  public static boolean adFlagV=false;
  public static boolean adsRemoved;

  public static LruCache<String, Bitmap> imageCache;
  public static da.e_2 database;

  public String cachedToken;
  public String   cachedDeviceId;
  public String cachedPath;
  public String cachedName;
  public String cachedValue;
  public static boolean appOpenAllowed= true;
  public static c_2 remoteConfig;
  public static FirebaseAuth auth;

  // Static AppCompat setup
  static {
    x_2.a_2 delegateState = e.k_2.a;
    k1_2.a = true;
  }

  /**
   * Double-checked creation of the shared billing instance; the first caller's activity is the one
   * it is built with, and later callers get that same instance whatever activity they pass.
   */
  public final BillingClientLifeCycle getBillingClientLifeCycle(final Activity activity) {
    if(BillingClientLifeCycle.instance == null) {
      synchronized(BillingClientLifeCycle.class) {
        if(BillingClientLifeCycle.instance == null) {
          BillingClientLifeCycle.instance = new BillingClientLifeCycle(activity);
        }

      }
    }

    return BillingClientLifeCycle.instance;
  }

  @Override
  public void onActivityStarted(final Activity activity) {
    // While an app open ad is on screen, activities it starts are not recorded, so currentActivity
    // keeps pointing at the activity the ad was shown over.
    if(this.appOpenManager != null && !this.appOpenManager.isShowing) {
      this.currentActivity = activity;
    }

  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivityResumed(Activity activity) {
    this.currentActivity = activity;
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Any destroyed activity clears the reference, even one that is not current, so
    // currentActivity can be null until the next resume.
    this.currentActivity = null;
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  /**
   * Order matters: Firebase must be initialised before the database, auth and remote config are
   * fetched, and remote config must be ready before AppOpenManager reads its ad unit key.
   */
  @Override
  public void onCreate() {
    l_2 executor = l_2.INSTANCE;
    super.onCreate();

    this.registerActivityLifecycleCallbacks(this);
    instance = this;
    f_2.i(this);
    // From API 28, WebView data directories cannot be shared between processes, so every process
    // other than the main one gets its own suffix.
    if (Build.VERSION.SDK_INT >= 28) {
      ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

      String processName = null;
      if (activityManager.getRunningAppProcesses() != null) {
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : activityManager.getRunningAppProcesses()) {
          if (runningAppProcess.pid == android.os.Process.myPid()) {
            processName = runningAppProcess.processName;
            break;
          }
        }
      }

      // If no running process matches this pid, processName stays null, the comparison fails and
      // null is passed as the suffix.
      if (!this.getPackageName().equals(processName)) {
        WebView.setDataDirectorySuffix(processName);
      }
    }

    t_2.n.f.a(this);
    f_2.i(this);

    // Database
    f_2 app = f_2.e();
    app.b();

    String url = app.c.c;
    if (url == null) {
      app.b();
      if (app.c.g == null) {
        throw new da.c_2("Failed to get FirebaseDatabase instance: Can't determine Firebase Database URL. Be sure to include a Project ID in your configuration.");
      } else {
        StringBuilder builder = new StringBuilder("https://");
        app.b();
        builder.append(app.c.g);
        builder.append("-default-rtdb.firebaseio.com");
        url = builder.toString();
      }
    }

    da.g_2 onlineInstance;
    synchronized (da.g_2.class) {
      if (TextUtils.isEmpty(url)) {
        throw new da.c_2("Failed to get FirebaseDatabase instance: Specify DatabaseURL within FirebaseApp or from your getInstance() call.");
      }

      h_2 component = app.c(h_2.class);
      q_2.i(component, "Firebase Database component is not present.");
      la.e_2 parsedUrl = j_2.d(url);
      // The URL must point at the database root; any path part is rejected rather than silently
      // dropped.
      if (!parsedUrl.b.isEmpty()) {
        throw new da.c_2("Specified Database URL '" + url + "' is invalid. It should point to the root of a Firebase Database but it includes a path: " + parsedUrl.b.toString());
      }

      onlineInstance = component.a(parsedUrl.a);
    }
    // The connection is created once per instance under its own lock, so concurrent callers share
    // a single connection.
    synchronized (onlineInstance) {
      if (onlineInstance.c == null) {

        Objects.requireNonNull(onlineInstance.a);

        onlineInstance.c = w_2.a(onlineInstance.b, onlineInstance.a, onlineInstance);
      }
    }

    n_2 persistentConnection = onlineInstance.c;
    i_2 runLoop = i_2.d;

    database = new da.e_2(persistentConnection, runLoop);

    auth = FirebaseAuth.getInstance();

    fd.b_2.b(getApplicationContext());


    // Remote config
    remoteConfig = f_2.e().c(lb.j_2.class).b();

    lb.h_2.a_2 builder = new lb.h_2.a_2();

    // This value is written into the remote config settings before they are applied on the config
    // executor.
    builder.a = 3;

    lb.h_2 settings = new lb.h_2(builder);

    c_2 remoteConfig= MyApplication.remoteConfig;

    Tasks.call(remoteConfig.c, new ib.k_2(remoteConfig, settings, 1));

    // Read the default values from the bundled XML
    Context appContext = remoteConfig.a;
    // Defaults are read from the bundled XML as key/value string pairs, so remote config has
    // values before the first fetch completes.
    HashMap defaultsMap = new HashMap();
    String key = null;
    String value = null;
    int eventType = 0;

    try {
      Resources resources = appContext.getResources();
      if (resources == null) {
        Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.");
      } else {
        XmlPullParser parser = resources.getXml(R.xml.remote_config_defaults);
        eventType = parser.getEventType();
        String tagName = null;

        while(true) {
          // XmlPullParser event codes: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG, 4 TEXT.
          if (eventType == 1) {
            break;
          }

          if (eventType == 2) {
            tagName = parser.getName();
          } else if (eventType == 3) {

            // An entry is stored only when both a key and a value were seen; either way both are
            // reset so they cannot carry over into the next entry.
            if (parser.getName().equals("entry")) {
              if (key != null && value != null) {
                defaultsMap.put(key, value);
              } else {
                Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
              }

              key = null;
              value = null;
            }

            // Clearing the tag name keeps whitespace text between elements from being taken as a
            // key or value.
            tagName = null;
          } else if (eventType == 4 && tagName != null) {

            byte tagIndex = -1;
            // String switch dispatching on hashCode, with equals guarding against hash collisions.
            switch(tagName.hashCode()) {
              case 106079:
                if (tagName.equals("key")) {
                  tagIndex = 0;
                }
                break;
              case 111972721:
                if (tagName.equals("value")) {
                  tagIndex = 1;
                }
            }

            switch(tagIndex) {
              case 0:
                key = parser.getText();
                break;
              case 1:
                value = parser.getText();
                break;
              default:
                Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.");
            }
          }

          eventType = parser.next();
        }
      }
    } catch (XmlPullParserException | IOException ex) {
      Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", ex);
    }

    d defaultConfigsTask = null;

    try {
      Date fetchTime = d.h;
      JSONArray frcNamespace = new JSONArray();
      JSONObject configNamespace = new JSONObject();
      JSONArray experimentDescriptions = new JSONArray();
      JSONObject defaultsAsJSONObject = new JSONObject(defaultsMap);
      defaultConfigsTask = new d(defaultsAsJSONObject, fetchTime, frcNamespace, configNamespace, 0L, experimentDescriptions);
    } catch (JSONException e) {
      Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
      Tasks.forResult(null);
    }

    // Defaults are applied only when the defaults object could be built; on a JSON error no
    // defaults are applied.
    if (defaultConfigsTask != null) {
      remoteConfig.f.c(defaultConfigsTask).onSuccessTask(executor, d6.a_2.s);
    }

    c_2 remoteConfig1= MyApplication.remoteConfig;

    com.google.firebase.remoteconfig.internal.b_2 config =remoteConfig1.g;

    long minimumFetchIntervalInSeconds = config.g.a.getLong("minimum_fetch_interval_in_seconds", com.google.firebase.remoteconfig.internal.b_2.i);
    Map customHeaders = config.h;
    HashMap requestHeaders = new HashMap(customHeaders);
    // Requests are marked as a base fetch, sent on top of any custom headers.
    requestHeaders.put("X-Firebase-RC-Fetch-Type", "BASE/1");

    // The fetch honours the stored minimum interval; if successful, the fetched values are
    // activated on the config executor.
    Task  onSuccessTask = config.e.b().continueWithTask(config.c, new f7.i_2(config, minimumFetchIntervalInSeconds, requestHeaders)).onSuccessTask(executor, d6.a_2.t);

    onSuccessTask.onSuccessTask(remoteConfig1.c, new lb.b_2(remoteConfig1));

    PhotoUtils.init(getApplicationContext());
    // App open ads are allowed only when the remote flag is false; the same flag sends the splash
    // screen down its interstitial path.
    MyApplication.appOpenAllowed = !MyApplication.remoteConfig.a();

    // With ads removed no manager is created, and every later app open path checks for that null.
    if (!adsRemoved) {
      this.appOpenManager = new AppOpenManager();
    }

    // Image pipeline setup
    f6.h_2.a_2 pipelineBuilder = new f6.h_2.a_2(this);
    pipelineBuilder.c = 1;
    pipelineBuilder.b = 1;
    f6.k_2.a_2 experiments = pipelineBuilder.f;
    new f6.j_2(experiments).b();
    f6.h_2 pipelineConfig = new f6.h_2(experiments.a);

    p6.b_2.d();

    // Fresco warns on a second initialisation instead of failing; the flag is set on the first
    // pass.
    if(b5.b_2.b) {
      Class frescoClass = b5.b_2.class;
      String warning = "Fresco has already been initialized! `Fresco.initialize(...)` should only be called 1 single time to avoid memory leaks!";

      f4.e_2.M(frescoClass, warning);
    } else {
      b5.b_2.b = true;
    }
    m6.x_2.c = true;

    boolean nativeLoaderReady;
    synchronized(s6.a_2.class) {
      nativeLoaderReady = s6.a_2.a != null;
    }

    // Native code is loaded through reflection only when no loader is set yet; any reflection
    // failure installs a fallback loader instead.
    if(!nativeLoaderReady) {
      p6.b_2.d();

      try {
        Class initializerClass = Class.forName("com.facebook.imagepipeline.nativecode.NativeCodeInitializer");

        Method m=initializerClass.getMethod("init", Context.class);

        m.invoke((Object)null, this);
      }
      catch (ClassNotFoundException e)
      {
        s6.a_2.p(new s_2());
      }
      catch (IllegalAccessException e)
      {
        s6.a_2.p(new s_2());
      }
      catch (InvocationTargetException e)
      {
        s6.a_2.p(new s_2());
      }
      catch (NoSuchMethodException e) {
        s6.a_2.p(new s_2());
      }
      finally {
        p6.b_2.d();
      }
    }

    Context applicationContext = this.getApplicationContext();
    f6.l_2.i(pipelineConfig);
    p6.b_2.d();

    b5.e_2 controllerSupplier = new b5.e_2(applicationContext);
    b5.b_2.a = controllerSupplier;
    SimpleDraweeView.h = controllerSupplier;
    p6.b_2.d();
    p6.b_2.d();

    // Download connection timeouts
    sc.c_2.a_2 loader = jc.q_2.e(this);
    kc.b_2.a_2 connectionBuilder = new kc.b_2.a_2();
    connectionBuilder.b = 15000;
    connectionBuilder.a = 15000;
    kc.b_2.b_3  adapter = new kc.b_2.b_3(connectionBuilder);
    loader.a = adapter;
    // Cache size is measured in kilobytes: one eighth of the heap limit, so a 256 MB heap gives a
    // cache of 32768 KB.
    int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

    int cacheSize = maxMemory / 8;
    try {
      imageCache = new LruCache<>(cacheSize);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Valid only after onCreate has built the cache; before that imageCache is null.
   */
  public final void putBitmap(String key, Bitmap bitmap) {
    imageCache.put(key, bitmap);
  }

  public final Bitmap getBitmap(String key) {
    return imageCache.get(key);
  }

  /**
   * MultiDex must be installed here, before any class in a secondary dex file is loaded; on a VM
   * with native multidex support nothing is done.
   */
  @Override
  public final void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    HashSet installedApks = p1.a_2.a;
    Log.i("MultiDex", "Installing application");
    if (p1.a_2.b) {
      Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.");
    } else {
      try {
        ApplicationInfo applicationInfo;
        try {
          applicationInfo = getApplicationInfo();
        } catch (RuntimeException e) {
          Log.w("MultiDex",
                  "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                  e);
          applicationInfo = null;
        }
        if (applicationInfo == null) {
          Log.i("MultiDex",
                  "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
          // A test context has no ApplicationInfo, so patching is skipped instead of failing.
          return;
        }
        p1.a_2.c(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir));
      } catch (Exception e) {
        Log.e("MultiDex", "MultiDex installation failure", e);
        throw new RuntimeException(PathBuilder.newBuilder("MultiDex installation failed (").append(e.getMessage()).append(").")
                .toString());
      }
      Log.i("MultiDex", "install done");
    }
  }

  /**
   * Runs on each process-level ON_START, meaning the app has returned to the foreground.
   */
  @androidx.lifecycle.s_2(androidx.lifecycle.g_2.a_2.ON_START)
  public void onMoveToForeground()
  {
    Activity activity = this.currentActivity;
    if (this.appOpenManager != null) {
      AppOpenListener listener = new AppOpenListener();

      if(this.appOpenManager.isShowing) {
        Log.d("AppOpenManager", "The app open ad is already showing.");
      } else if(!this.appOpenManager.isAdAvailable()) {
        Log.d("AppOpenManager", "The app open ad is not ready yet.");
        this.appOpenManager.loadAd(activity, this.appOpenManager.remoteKey);
      } else {
        this.appOpenManager.appOpenAd.setFullScreenContentCallback(new AppOpenContentCallback(this.appOpenManager, listener, activity));
        // When display is suppressed, the one-shot flag is reset so the next foreground event can
        // show an ad again.
        if(!appOpenAllowed || !showAppOpenAd || adsRemoved) {
          MyApplication.showAppOpenAd = true;
        } else {
          this.appOpenManager.isShowing = true;
          this.appOpenManager.retried = false;
          this.appOpenManager.appOpenAd.show(this.currentActivity);
        }
      }
    }
  }

  /**
   * Holds at most one app open ad, tracks when it was loaded and whether it is on screen, and
   * allows a single retry after a failed load.
   */
  public final class AppOpenManager
  {

    public AppOpenAd appOpenAd = null;
    public boolean isShowing = false;
    public long loadTimeMillis = 0L;
    public boolean retried = false;
    public boolean isLoading = false;

    public final String remoteKey;
    /**
     * A loaded ad counts as available for four hours; one loaded 4 h 1 min ago is treated as
     * absent.
     */
    public final boolean isAdAvailable() {
      if(this.appOpenAd != null) {
        Date dateTime = new Date();
        long diff = dateTime.getTime() - this.loadTimeMillis;
        long numMilliSecondsPerHour = 3600000L;
        return diff < numMilliSecondsPerHour * (long)4;
      } else {
        return false;
      }
    }

    public final void loadAd(final Context context, String remoteKey) {
      // Guards against parallel requests and against replacing a fresh ad.
      if(!this.isLoading && !this.isAdAvailable()) {
        if(MyApplication.adsRemoved)
          return;
        this.isLoading = true;
        AdRequest request = (new AdRequest.Builder()).build();


        String testId= "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

        if(remoteKey.equals(""))
        {
          remoteKey=testId;

        }
        AppOpenAd.load(context,
          remoteKey,
          request, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public final void onAdFailedToLoad(LoadAdError loadAdError) {
              Log.d("AppOpenManager", loadAdError.getMessage());
              AppOpenManager.this.isLoading = false;
              // Only one retry is made; retried is cleared again only when an ad is shown.
              if (!AppOpenManager.this.retried) {
                AppOpenManager.this.retried = true;
                AppOpenManager.this.loadAd(context, AppOpenManager.this.remoteKey );
              }

            }

            @Override
            public final void onAdLoaded(AppOpenAd appOpenAd) {
              Log.d("AppOpenManager", "Ad was loaded.");
              AppOpenManager.this.appOpenAd = appOpenAd;
              AppOpenManager.this.isLoading = false;
              AppOpenManager.this.loadTimeMillis = (new Date()).getTime();
            }
          });
      }



    }

    public AppOpenManager()
    {
      // The ad unit id comes from remote config, so it must be read after remote config has been
      // set up.
      final String remoteKey = MyApplication.remoteConfig.b("CPE_S_openAds");
      this.remoteKey = remoteKey;
    }
  }



    public interface AdCallback {

  }


  }
