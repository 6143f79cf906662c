/*
 * Loads and shows full-screen interstitial ads through one shared AdManager, and spaces the shows
 * by an interval taken from remote config. loadAd keeps at most one ad in interstitialAd and runs
 * one request at a time. showAd either presents that ad or calls the caller's AdCallback at once
 * when it is too soon, ads are removed, or nothing is loaded. After a shown ad closes,
 * scheduleLoad starts an InterstitialRetryTimer that calls loadAd later. A failed load retries one
 * time, and the next showAd allows another retry.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zalnonor.photo.MyApplication;

public final class AdManager {
    /**
     * Created lazily by getInstance and reused after that.
     */
    public static AdManager instance;
    /**
     * Holds the loaded ad waiting to be shown, or null; while it is set, loadAd returns without
     * requesting.
     */
    public InterstitialAd interstitialAd;
    public AdCallback closeListener;
    /**
     * Set once a failed load has retried, so failures do not retry without end; showAd clears it.
     */
    public boolean retryPending = false;
    /**
     * False while a load request is in flight, so overlapping loadAd calls are dropped.
     */
    public boolean canRequest = true;
    /**
     * Refreshed from remote config on every getInstance call, so loadAd uses the latest value.
     */
    public static String interstitialUnitId;

    /**
     * Time in ms of the last ad that actually appeared; showAd measures the interval from it.
     */
    public static long lastShownTime = 0;

    // Reads the interval from the activated remote config values, falling back to the defaults
    public static long getIntervalMillis() {
        return MyApplication.remoteConfig.getLong("CPE_S_InterstitialAd_interval");
    }

    public static AdManager getInstance() {
        interstitialUnitId = MyApplication.remoteConfig.getString("CPE_S_Interstitial");
        if (instance == null) {
            instance = new AdManager();
            // Backdating by one interval lets the first showAd pass the check: with a 60000 ms
            // interval and creation at time t, a show at t gives 60000, which is not below 60000.
            lastShownTime = System.currentTimeMillis() -  getIntervalMillis();
        }
        return instance;
    }

    public interface AdCallback {
        void onAdClosed();
    }

    public void loadAd(Context context) {
        // Returns early with no context, with an ad already held, with ads removed, or while a
        // request is pending.
        if (context == null || interstitialAd != null || MyApplication.adsRemoved || !canRequest) return;
        canRequest = false;
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, interstitialUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // canRequest is restored before the retry, or the retry's own guard would drop it.
                canRequest = true;
                interstitialAd = null;
                if (!retryPending) {
                    retryPending = true;
                    loadAd(context);
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                canRequest = true;
                interstitialAd = ad;
            }
        });
    }

    public void showAd(Activity activity, AdCallback callback , boolean reloadAfterClose, boolean force) {
        long current = System.currentTimeMillis();
        // force skips only the interval check; removed ads still lead straight to the callback.
        if ((current - lastShownTime < getIntervalMillis() && !force)|| MyApplication.adsRemoved) {
            closeListener = callback;
            // too soon since the last ad, or ads are removed → dismiss immediately
            callback.onAdClosed();
            return;
        }
        // Lets the next failed load retry once again.
        retryPending = false;
        if (interstitialAd != null) {
            closeListener = callback;
            InterstitialAd adInstance = interstitialAd;
            adInstance.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                   // The interval counts from the time showAd was called, and only once the ad has
                   // actually appeared.
                   lastShownTime=current;
                }
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Clearing the ad before the delayed reload lets loadAd's guard pass.
                    interstitialAd = null;
                    if (closeListener != null) closeListener.onAdClosed();
                    if (reloadAfterClose) scheduleLoad(AdManager.this, activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    interstitialAd = null;
                    if (closeListener != null) closeListener.onAdClosed();
                    if (reloadAfterClose) scheduleLoad(AdManager.this, activity);
                }
            });
            adInstance.show(activity);
        } else {
            // no ad available → dismiss immediately
            if (reloadAfterClose) loadAd((activity));
            callback.onAdClosed();

        }
    }

    public static void scheduleLoad(AdManager manager, Context context) {
        // The reload starts 8000 ms before the interval ends, so a 30000 ms interval gives 22000
        // ms; an interval of 8000 ms or less gives zero or below, which CountDownTimer finishes at
        // once.
        long retryDelay = getIntervalMillis() - 8000;
        new InterstitialRetryTimer(manager, retryDelay, context).start();
    }

}
