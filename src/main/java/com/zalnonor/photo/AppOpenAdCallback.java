package com.zalnonor.photo;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Resets the manager's ad state when an app-open ad closes or fails to show, then notifies the
 * listener and may load a new ad.
 */
public final class AppOpenAdCallback extends FullScreenContentCallback {

    public final MyApplication.AppOpenManager appOpenManager;
    public final MyApplication.AdCallback listener;
    public final Activity activity;

    public AppOpenAdCallback(MyApplication.AppOpenManager appOpenManager, MyApplication.AdCallback listener, Activity activity) {
        this.appOpenManager = appOpenManager;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Log the event.
        Log.d("AppOpenManager", "Ad dismissed fullscreen content.");

        // Clear the shown ad and the showing state.
        appOpenManager.appOpenAd = null;
        // Both fields are cleared before loadAd, so the next load starts with no ad held and
        // nothing marked as showing.
        appOpenManager.isShowing = false;

        // Notify the listener.
        listener.onAdDismissed();

        // Start loading the ad for the next time.
        appOpenManager.loadAd(activity, appOpenManager.remoteKey);
    }


    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("AppOpenManager", "Ad showed fullscreen content.");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Log the message
        Log.d("AppOpenManager", adError.getMessage());

        // Clear the shown ad and the showing state.
        appOpenManager.appOpenAd = null;
        appOpenManager.isShowing = false;

        // Execute the listener in case of error
        listener.onAdFailedToShow();

        // Load the ad one more time
        if (!appOpenManager.retried) {
            // The flag is set before loading and never reset here, so failed shows trigger at most
            // one reload through this path.
            appOpenManager.retried = true;
            appOpenManager.loadAd(activity, appOpenManager.remoteKey);
        }
    }
}
