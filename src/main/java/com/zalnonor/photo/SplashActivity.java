/*
 * Splash screen: draws the splash image sized to the screen width and initialises preference
 * helpers. It then starts ad loading once the ad SDK finishes initialising or after 3 s, whichever
 * comes first. After a further delayTime it moves to the home screen. Navigation waits while the
 * activity is paused and resumes in onResume; when the splash interstitial flag is on, it happens
 * only in AdManager's callback.
 */
package com.zalnonor.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.zalnonor.christmas.photo.editor.R;

import app.ads.NativeAdManager;
import app.ads.AdManager;
import app.ads.NativeLoadFailureListener;
import app.ads.NativeLoadListener;
import app.christmas.ui.StickerPrefs;
import app.photo.util.ImageSizeTarget;
import app.photo.util.PhotoUtils;
import app.photo.util.PrefsHelper;

public class SplashActivity extends AppCompatActivity  {

    public static final int FLAG_NONE = 0x0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashactivity);

        PrefsHelper.initPrefs(getApplicationContext());
        StickerPrefs.init(getApplicationContext());

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        ImageView imageView = findViewById(R.id.imgsplash);

        Glide.with(this)
                .load(R.drawable.splash)
                .transform(new ImageSizeTarget(displayMetrics.widthPixels))
                .into(imageView);
        delayHandler = new Handler();
        try {
            // Whichever comes first, the delay or the end of ads initialisation, goes on; once.
            splashTask = () -> {
                if (!isFinished) {
                    isFinished = true;
                    loadAdsThenProceed();
                }
            };
            // Fallback path: if ad SDK initialisation has not finished within 3 s, loading starts
            // anyway.
            delayHandler.postDelayed(splashTask, 3_000L);
            // The completion listener and the delayed post both run splashTask, and isFinished
            // makes whichever arrives second do nothing.
            MobileAds.initialize(getApplicationContext(), status -> splashTask.run());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set when proceedToHome runs while the activity is paused; onResume then performs the
     * deferred navigation.
     */
    public boolean startPending = false;
    public boolean isPaused = false;
    /**
     * Counted from when ads start loading. For example, if initialisation ends at 1 s, home opens
     * at 4.5 s; if it ends after 3 s, home opens at 6.5 s.
     */
    public long delayTime = 3500L;
    public Handler delayHandler;
    public Runnable splashTask;

    public Handler handler;
    public Runnable timeoutRunnable;


    public boolean isFinished = false;

    public SplashActivity() {
        handler = new Handler();

    }



    @Override
    public final void onDestroy() {
        super.onDestroy();
        // timeoutRunnable is still null if onDestroy comes before loadAdsThenProceed has run.
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        // Neither the delay nor a late end of ads initialisation goes on from a destroyed splash.
        delayHandler.removeCallbacks(splashTask);
        // The initialisation listener cannot be removed, so this flag is what makes a late call to
        // splashTask do nothing.
        isFinished = true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        isPaused = false;
        if (startPending) {
            startPending = false;
            proceedToHome();
        }
    }

    public final void proceedToHome() {
        if (isPaused) {
            startPending = true;
        } else {
            // On this path, appOpenAllowed is re-enabled and home is started only inside the
            // callback passed to AdManager.showAd.
            if (MyApplication.remoteConfig.getBoolean("CPE_S_SplashInterstitial")) {
                AdManager
                        .getInstance()
                        .showAd(this, () -> {
                            MyApplication.appOpenAllowed = true;
                            startActivity(new Intent(SplashActivity.this, ChristmasHomeActivity.class));
                            finish();
                        }, true, true);
            }
            else
            {   MyApplication.appOpenAllowed= true;

                PhotoUtils.updateSubscriptionState(getApplicationContext());
                Intent intent = new Intent(SplashActivity.this, ChristmasHomeActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    public final void loadAdsThenProceed() {

        // With ads removed nothing is requested, but the timeout below still leads to the home
        // screen.
        if (!MyApplication.adsRemoved) {
            if (MyApplication.remoteConfig.getBoolean("CPE_S_SplashInterstitial")) {
                AdManager
                        .getInstance()
                        .loadAd(this);
            }
            NativeAdManager nativeAdManager = NativeAdManager.getInstance();
            AdLoader loader = new AdLoader.Builder(SplashActivity.this, NativeAdManager.nativeUnitId).forNativeAd(new NativeLoadListener(nativeAdManager)).withAdListener(new NativeLoadFailureListener(nativeAdManager)).build();

            // The loader is stored on the shared manager before requestAd is called.
            nativeAdManager.adLoader  = loader;

            nativeAdManager.requestAd();
        }

        // Navigation is time-based: proceedToHome runs after delayTime whether or not any ad has
        // finished loading.
        timeoutRunnable = this::proceedToHome;
        handler.postDelayed(timeoutRunnable, delayTime);
    }
}
