/*
 * Keeps one native ad for the app and binds it into a layout. showAd hands the cached ad to a
 * NativeAdCallback. When no ad is cached, showAd sets pendingShow so that NativeLoadListener can
 * deliver the next ad that loads. NativeLoadFailureListener retries a failed load, and requestAd
 * drives both listeners through adLoader. populateAdView inflates the ad layout, fills its asset
 * views and places the result in a placeholder.
 */
package app.ads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;

public final class NativeAdManager {

    public static NativeAdManager instance;
    /**
     * Most recent loaded ad; showAd does not clear it, so the same ad is handed out again until a
     * new load replaces it.
     */
    public NativeAd nativeAd;
    public AdLoader adLoader;
    /**
     * Set by the last showAd and read by NativeLoadListener to deliver a late ad.
     */
    public NativeAdCallback callback;
    /**
     * Guards the single retry in NativeLoadFailureListener; showAd resets it to allow another.
     */
    public boolean loading = false;
    /**
     * True when showAd found no ad, which tells NativeLoadListener to deliver the next one.
     */
    public boolean pendingShow = false;
    public static String nativeUnitId;

    public static NativeAdManager getInstance() {
        // The unit id is refreshed from remote config on every call.
        nativeUnitId = MyApplication.remoteConfig.getString("CPE_S_Native");
        if (instance == null) instance = new NativeAdManager();
        return instance;
    }

    public void requestAd() {
        // Does nothing while adLoader is null or a load is already running, so requests never
        // overlap.
        if (adLoader != null && !adLoader.isLoading()) {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    // ---------------------------------------------------------------
    // Function to inflate and populate native ad into placeholder
    // ---------------------------------------------------------------
    public void populateAdView(NativeAd ad, FrameLayout placeholder, Activity activity) {
        // With no activity to inflate with, the placeholder is left untouched.
        if(activity == null) return;

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent; the placeholder becomes its parent at the end.
        View adView = inflater.inflate(R.layout.nativeads_view, null, false);

        NativeAdView nativeAdView = adView.findViewById(R.id.ad_view);
        MediaView mediaView = nativeAdView.findViewById(R.id.ad_media);
        // Each asset view is registered with the NativeAdView before the ad is attached to it.
        nativeAdView.setMediaView(mediaView);
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));

        ((TextView) nativeAdView.getHeadlineView()).setText(ad.getHeadline());
        ((Button) nativeAdView.getCallToActionView()).setText(ad.getCallToAction());
        // Headline and call to action above are set without a null check, unlike the optional
        // assets below.
        nativeAdView.getMediaView().setMediaContent(ad.getMediaContent());
        nativeAdView.findViewById(R.id.ad_call_to_action)
                .setVisibility(View.VISIBLE);

        NativeAd.Image icon = ad.getIcon();
        // A missing icon is GONE and frees its space, while a missing rating, body or advertiser
        // below is INVISIBLE and keeps its space.
        if (icon == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView())
                    .setImageDrawable(icon.getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        if (ad.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView())
                    .setRating(ad.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (ad.getBody() == null) {
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) nativeAdView.getBodyView()).setText(ad.getBody());
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
        }

        if (ad.getAdvertiser() == null) {
            nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) nativeAdView.getAdvertiserView()).setText(ad.getAdvertiser());
            nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Attached only after every asset view has been filled.
        nativeAdView.setNativeAd(ad);
        // Clearing first leaves a single ad view in the placeholder.
        placeholder.removeAllViews();
        placeholder.addView(adView);
    }

    public void showAd(NativeAdCallback callback, boolean loadAfterShow) {
        this.callback = callback;
        // Reset so that a failed load may retry once more.
        this.loading = false;

        if (nativeAd != null) {
            pendingShow = false;
            callback.onAdReady(nativeAd);
            // Starts loading a replacement right after the current ad is handed out.
            if (loadAfterShow) requestAd();
        } else {
            pendingShow = true;
            // The callback hears onAdUnavailable now and may still get onAdReady later from
            // NativeLoadListener.
            if (loadAfterShow) requestAd();
            callback.onAdUnavailable();
        }
    }

    public interface NativeAdCallback {
        void onAdReady(NativeAd ad);
        /**
         * The default does nothing, so callers need to implement only onAdReady.
         */
        default void onAdUnavailable() {}
    }
}
