/*
 * Shows a finished picture, passed in as the CreatedPic Uri extra, with a progress bar until Glide
 * has loaded it, and lets the user share it through the system chooser or directly to Instagram,
 * Facebook or WhatsApp. Each share button stores its target in shareTarget, and the same onClick
 * call then builds and sends the matching ACTION_SEND intent. Unless ads are removed, an adaptive
 * banner fills the ad container and follows the activity's pause, resume and destroy. Back and
 * home both show an interstitial first and only move on in its onAdClosed callback.
 */
package com.zalnonor.photo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.ads.AdManager;
import app.photo.util.PhotoUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalnonor.christmas.photo.editor.R;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageSliderView extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the last chosen target. It starts empty, and an empty value matches no case in the
     * second switch, so nothing is sent.
     */
    public String shareTarget = "";
    /**
     * Set once in onCreate from the CreatedPic extra and sent as EXTRA_STREAM by every share
     * target.
     */
    public Uri imageUri;
    public AdView adView;
    public FrameLayout adContainer;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shae:
                shareTarget = "share";
                break;
            case R.id.iv_whatsapp:
                shareTarget = "WhatsApp";
                break;
            case R.id.iv_facebook:
                shareTarget = "Facebook";
                break;
            case R.id.iv_insta:
                shareTarget = "instagram";
                break;
        }
        Intent intent;
        // Every target sends the picture as EXTRA_STREAM with type "image/png". setPackage limits
        // the intent to one app; if that app is missing, startActivity throws and a toast is shown
        // instead.
        switch (shareTarget) {
            case "instagram":
                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/png");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                } catch (Exception e) {
                    PhotoUtils.showMessageToast(ImageSliderView.this,
                            getString(R.string.app_not_found));
                }
                break;
            // The general share adds a subject and a store link to this package as text, and wraps
            // the intent in a chooser, so it is not tied to one app.
            case "share":
                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/png");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "GIF");
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(intent, "Email:"));
                } catch (Exception e) {
                    PhotoUtils.showMessageToast(ImageSliderView.this,
                            getString(R.string.app_not_found));
                }
                break;
            case "Facebook":
                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/png");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                } catch (Exception e) {
                    PhotoUtils.showMessageToast(ImageSliderView.this,
                            getString(R.string.app_not_found));
                }
                break;
            case "WhatsApp":
                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/png");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                } catch (Exception e) {
                    PhotoUtils.showMessageToast(ImageSliderView.this,
                            getString(R.string.app_not_found));
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chris_activity_image_slider);

        ProgressBar progressBar = findViewById(R.id.progressbarReload);
        ImageView imageView = findViewById(R.id.imageView);
        adContainer = findViewById(R.id.ll_adview);
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        // getExtras() must be non-null, so the activity has to be started with extras. A missing
        // CreatedPic key leaves imageUri null.
        imageUri = getIntent().getExtras().getParcelable("CreatedPic");

        findViewById(R.id.img_home).setOnClickListener(v -> {
            // Home goes through an interstitial. Once it closes, the home screen starts and
            // finishAffinity ends the other activities of this task.
            AdManager.getInstance().showAd(ImageSliderView.this, new AdManager.AdCallback() {
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(getApplicationContext(), ChristmasHomeActivity.class));
                    finishAffinity();
                    finish();
                }
            }, false, true);
        });

        // The listener only hides the progress bar, on success or failure, and returns false, so
        // Glide still puts the result into the view as usual.
        Glide.with(this)
                .load(imageUri)
                .listener(new ProgressBarImageListener(progressBar))
                .into(imageView);

        ImageView ivShare = findViewById(R.id.iv_shae);
        ImageView ivWhatsApp = findViewById(R.id.iv_whatsapp);
        ImageView ivFacebook = findViewById(R.id.iv_facebook);
        ImageView ivInsta = findViewById(R.id.iv_insta);

        ivShare.setOnClickListener(this);
        ivWhatsApp.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        ivInsta.setOnClickListener(this);

        // The banner is built in code. Its unit id comes from remote config key CPE_S_banner, and
        // any old views in the container are removed first.
        if (!MyApplication.adsRemoved) {
            adView = new AdView(this);
            adView.setAdUnitId(MyApplication.remoteConfig.getString("CPE_S_banner"));
            adContainer.removeAllViews();
            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            // Width in dp: for example, 1080 px at density 3.0 gives 360, which sizes an anchored
            // adaptive banner for the current orientation.
            int adWidth = (int) (widthPixels / density); // calculate the width of the ad according to the width of the screen
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        }

    }

    @Override
    public final void onDestroy() {
        // adView stays null when ads are removed, so this and the pause and resume forwards below
        // are skipped.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pausing and resuming the banner follow the activity's own lifecycle.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public final void onBackPressed() {
        // Back never finishes at once; the activity closes only from onAdClosed.
        AdManager.getInstance().showAd(this, new AdManager.AdCallback() {
            @Override
            public void onAdClosed() {
                finish();
            }
        }, true, false);
    }

    /**
     * Holds the progress bar shown while Glide loads, and hides it on either outcome.
     */
    public static final class ProgressBarImageListener implements RequestListener<Drawable> {
        public final ProgressBar progressBar;

        public ProgressBarImageListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public final boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            progressBar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public final boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
            progressBar.setVisibility(View.GONE);
            return false;
        }
    }
}
