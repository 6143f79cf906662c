/*
 * Sets up process-wide services and shared state when the process starts, and decides when to show
 * an app-open ad as the app returns to the foreground. onCreate registers this object for activity
 * callbacks and for process lifecycle events, then initialises Firebase (database, auth, remote
 * config), the image pipeline, the file downloader and an LRU bitmap cache. The activity callbacks
 * keep currentActivity pointing at the visible screen. onMoveToForeground uses it with the inner
 * AppOpenManager to either load an ad or show one already loaded. Public static fields such as
 * remoteConfig, appOpenAllowed, showAppOpenAd and adsRemoved are read and written by other
 * screens.
 */
package com.zalnonor.photo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.inapppurchase.BillingClientLifeCycle;

import app.photo.util.PhotoUtils;

import java.util.Date;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver
{
  /**
   * Assigned in onCreate, so it stays null until the Application has been created.
   */
  public static MyApplication instance;
  /**
   * One-shot suppression: when false, the next foreground event with a ready ad skips showing and
   * sets it back to true.
   */
  public static boolean showAppOpenAd = true;
  /**
   * Set on every resume, and on start unless an ad is showing; cleared on any activity's destroy,
   * so it may be null until the next resume.
   */
  public Activity currentActivity;
  public AppOpenManager appOpenManager;
  public int templateWidth = 0;
  public int templateHeight = 0;
  public static boolean webpLibraryLoaded=false;
  public static boolean p7zipLibraryLoaded=false;
  /**
   * Checked in onCreate before creating AppOpenManager, again in loadAd, and before showing an ad.
   */
  public static boolean adsRemoved;

  /**
   * Created in onCreate with a capacity of one eighth of maxMemory/1024; putBitmap and getBitmap
   * use it directly.
   */
  public static LruCache<String, Bitmap> imageCache;
  public static DatabaseReference database;

  public String templatePath;
  public String   overlayPath;
  public String lightFxPath;
  public String filterPath;
  public String fontsPath;
  /**
   * onCreate sets it to the inverse of the CPE_S_SplashInterstitial flag, and SplashActivity sets
   * it true when it leaves. So app-open ads stay off during the splash whenever the splash
   * interstitial is configured.
   */
  public static boolean appOpenAllowed= true;
  public static FirebaseRemoteConfig remoteConfig;
  public static FirebaseAuth auth;

  // Static AppCompat setup
  static {
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  /**
   * Double-checked locking on the class: only the first caller's activity builds the instance, and
   * later calls ignore their argument.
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
    // While an ad is showing, activities that start do not replace currentActivity. Without an
    // AppOpenManager, only onActivityResumed updates it.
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
    this.currentActivity = null;
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  /**
   * Order matters: remote config must exist and have defaults before appOpenAllowed is read and
   * before AppOpenManager's constructor reads its ad key.
   */
  @Override
  public void onCreate() {
    super.onCreate();

    this.registerActivityLifecycleCallbacks(this);
    instance = this;
    FirebaseApp.initializeApp(this);
    // From API 28, processes of one app cannot share a WebView data directory, so any process
    // whose name differs from the package gets its own suffix.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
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

      if (!this.getPackageName().equals(processName)) {
        WebView.setDataDirectorySuffix(processName);
      }
    }

    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    FirebaseApp.initializeApp(this);

    // Database
    database = FirebaseDatabase.getInstance().getReference();

    auth = FirebaseAuth.getInstance();

    // Remote config
    remoteConfig = FirebaseRemoteConfig.getInstance();
    // A 3-second minimum fetch interval lets almost every fetchAndActivate call reach the server.
    remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3).build());
    // Defaults come from the bundled XML, so remote config has values before the first fetch
    // completes.
    remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    remoteConfig.fetchAndActivate();

    PhotoUtils.init(getApplicationContext());
    // fetchAndActivate is asynchronous, so this read sees the XML defaults or values activated on
    // an earlier run, not this launch's fetch.
    MyApplication.appOpenAllowed = !MyApplication.remoteConfig.getBoolean("CPE_S_SplashInterstitial");

    if (!adsRemoved) {
      // Leaving appOpenManager null turns off both the foreground ad logic and the currentActivity
      // update in onActivityStarted.
      this.appOpenManager = new AppOpenManager();
    }

    // Image pipeline setup
    Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setDownsampleEnabled(true).build());

    // Download connection timeouts
    FileDownloader.setupOnApplicationOnCreate(this)
            .connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                    .connectTimeout(15000).readTimeout(15000)))
            .commit();
    // Kilobytes of the maximum heap; for example, a 256 MB heap gives 262144, and cacheSize
    // becomes 32768.
    int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

    int cacheSize = maxMemory / 8;
    try {
      imageCache = new LruCache<>(cacheSize);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void putBitmap(String key, Bitmap bitmap) {
    imageCache.put(key, bitmap);
  }

  public final Bitmap getBitmap(String key) {
    return imageCache.get(key);
  }

  @Override
  public final void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    MultiDex.install(this);
  }

  /**
   * Runs on the process ON_START event and handles three cases: an ad already showing does
   * nothing, no fresh ad starts a load, and a fresh ad is shown unless a flag suppresses it.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onMoveToForeground()
  {
    Activity activity = this.currentActivity;
    if (this.appOpenManager != null) {
      DefaultAppOpenListener listener = new DefaultAppOpenListener();

      if(this.appOpenManager.isShowing) {
        Log.d("AppOpenManager", "The app open ad is already showing.");
      } else if(!this.appOpenManager.isAdAvailable()) {
        Log.d("AppOpenManager", "The app open ad is not ready yet.");
        this.appOpenManager.loadAd(activity, this.appOpenManager.remoteKey);
      } else {
        this.appOpenManager.appOpenAd.setFullScreenContentCallback(new AppOpenAdCallback(this.appOpenManager, listener, activity));
        // When suppressed, showAppOpenAd is reset, so a false value only skips a single foreground
        // event.
        if(!appOpenAllowed || !showAppOpenAd || adsRemoved) {
          MyApplication.showAppOpenAd = true;
        } else {
          // isShowing blocks a second show and freezes currentActivity. Clearing retried allows
          // one automatic retry on the next failed load.
          this.appOpenManager.isShowing = true;
          this.appOpenManager.retried = false;
          this.appOpenManager.appOpenAd.show(this.currentActivity);
        }
      }
    }
  }

  public final class AppOpenManager
  {

    public AppOpenAd appOpenAd = null;
    public boolean isShowing = false;
    public long loadTimeMillis = 0L;
    public boolean retried = false;
    public boolean isLoading = false;

    public final String remoteKey;
    /**
     * An ad counts as available for four hours after it loads (3600000 × 4 = 14,400,000 ms). One
     * loaded 3 h 59 min ago is still usable, and one loaded 4 h ago is not.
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
      // Prevents overlapping loads and any reload while an unexpired ad is held.
      if(!this.isLoading && !this.isAdAvailable()) {
        if(MyApplication.adsRemoved)
          return;
        this.isLoading = true;
        AdRequest request = (new AdRequest.Builder()).build();


        String testId= "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

        // An empty remote key falls back to the testId constant for this request.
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
              // Only one automatic retry: retried stays true until an ad is shown, so later
              // failures in between do not retry. The retry passes the field remoteKey, so an
              // empty key goes through the fallback again.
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
              // Records the load time that isAdAvailable measures expiry from.
              AppOpenManager.this.loadTimeMillis = (new Date()).getTime();
            }
          });
      }



    }

    public AppOpenManager()
    {
      // The key is read once, when onCreate constructs the manager; values activated later do not
      // change it.
      final String remoteKey = MyApplication.remoteConfig.getString("CPE_S_openAds");
      this.remoteKey = remoteKey;
    }
  }



    public interface AdCallback {
    void onAdDismissed();

    void onAdFailedToShow();
  }


  }
