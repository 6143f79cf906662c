/*
 * Runs the home screen: a pager of banner pages taken from remote config that advance on their own
 * every three seconds, feature buttons that open other screens, a native ad slot, a rating prompt
 * based on launch count, a notification-permission request and a consent update. Each click stores
 * its choice in selectedAction. That field is shared state, read later by the permission callback,
 * by startSelectedAction and by the picker results in onActivityResult, so it must be set before
 * any of them runs. Feature buttons check media permissions first; once granted, loadAssetPaths
 * fills the cache paths and startSelectedAction opens a screen or the gallery, and a picked image
 * goes on to the crop screen. The rotation timer is started from onResume and cancelled in onPause
 * and onDestroy.
 */
package com.zalnonor.photo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.NativeAdManager;
import app.ads.AdManager;
import app.blend.ui.BannerFragment;
import app.photo.util.PhotoUtils;
import app.photo.util.PrefsHelper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.reflect.TypeToken;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.chrisblend.CropActivity;
import com.zalnonor.photo.christemplate.ChrisTemplateSelection;
import com.zalnonor.photo.christmasstickers.ChristmasStickerHome;
import com.zalnonor.photo.inapppurchase.BillingClientLifeCycle;
import com.zalnonor.photo.inapppurchase.ChristmasPurchaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import picker.MediaFile;
import picker.MediaPicker;

public class ChristmasHomeActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int INITIAL_INDEX = 0;
    public ViewPager viewPager;
    public ArrayList<Fragment> fragments;
    public HomeFragmentAdapter adapter;
    /**
     * Non-null only while banners rotate. onPause and onDestroy cancel it and set it to null,
     * which is how onResume knows to start a new one.
     */
    public Timer rotationTimer;
    public ActivityResultLauncher<Intent> purchaseLauncher;
    public ActivityResultLauncher<String> permissionLauncher;
    /**
     * Page count copied from fragments by startBannerRotation. The rotation task wraps the page
     * index modulo this value and does nothing while it is 0.
     */
    public int bannerCount;
    public ConsentInformation consentInformation;
    public ConsentForm consentForm;
    public BillingClientLifeCycle billingLifeCycle;
    /**
     * Last chosen home action: 0 purchase, -1 ads list, -2 settings, 1 sticker, 2 blend, 3
     * template, 5 my creations, 7 edit. Permission and picker callbacks read it later, so it
     * decides what a picked image is used for.
     */
    public int selectedAction = 0;
    public int pendingBanners = 0;
    public int bannerErrors = 0;

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result goes to the media picker first. When the picker recognises it, the first
        // file becomes a file Uri and goes to crop type 0 for blend (action 2) or type 1 for edit
        // (action 7). Other actions ignore the pick.
        PhotoUtils.getMediaPicker(this).handleActivityResult(requestCode, resultCode, intent, this, new MediaPicker.Callback() {
            @Override
            public final void onMediaFilesPicked(MediaFile[] files) {
                // An empty pick array leaves the screen as it is, and only the first file is used
                // even when several come back.
                if (files.length > 0) {
                    Uri uri = Uri.fromFile(files[0].file);
                    if (selectedAction == 2) {
                        openCropScreen(0, uri);
                    } else if (selectedAction == 7) {
                        openCropScreen(1, uri);
                    }
                }
            }

            @Override
            public final void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public final void onCanceled() {

            }
        });
        // Request code 23 returns a list under extra_result_selection. Its first Uri takes the
        // same blend/edit routing as the picker callback above, and an empty list or a null first
        // entry is ignored.
        if (requestCode == 23 && resultCode == RESULT_OK) {
            if (!intent.getParcelableArrayListExtra("extra_result_selection").isEmpty()
                    && intent.getParcelableArrayListExtra("extra_result_selection").get(0) != null) {
                Uri uri = (Uri) intent.getParcelableArrayListExtra("extra_result_selection").get(0);
                if (selectedAction == 2) {
                    openCropScreen(0, uri);
                } else if (selectedAction == 7) {
                    openCropScreen(1, uri);
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // The back key never leaves directly. It opens an exit sheet, with a native ad unless ads
        // are removed, and only the sheet's Exit button ends the task through finishAffinity.
        // Dismissing the sheet keeps the user on the home screen.
        final BottomSheetDialog dialog = new BottomSheetDialog(ChristmasHomeActivity.this);
        dialog.setContentView(R.layout.item_exit_dropdown);
        if (!MyApplication.adsRemoved) {
            NativeAdManager.getInstance().showAd(adSlotCallback(dialog.findViewById(R.id.fl_adplaceholder)), false);
        }
        TextView exit = dialog.findViewById(R.id.tvExit);
        exit.setOnClickListener(v -> {
            dialog.dismiss();
            finishAffinity();
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivbuyitem) {
            selectedAction = 0; // No storage permission check for purchase
        } else if (id == R.id.iv_ads) {
            selectedAction = -1; // No storage permission check for ads
        } else if (id == R.id.iv_setting) {
            selectedAction = -2; // No storage permission check for settings
        } else if (id == R.id.ll_sticker) {
            selectedAction = 1;
        } else if (id == R.id.ll_blend) {
            selectedAction = 2;
        } else if (id == R.id.ll_template) {
            selectedAction = 3;
        } else if (id == R.id.ll_mycreation) {
            selectedAction = 5;
        } else if (id == R.id.ll_edit) {
            selectedAction = 7;
        }

        // The purchase, ads-list and settings actions open their screen at once with no permission
        // check. Purchase goes through purchaseLauncher so that its result can hide the ad slot.
        if (selectedAction == 0) {
            purchaseLauncher.launch(new Intent(this, ChristmasPurchaseActivity.class));
        } else if (selectedAction == -1) {
            startActivity(new Intent(getApplicationContext(), ChrisAdsListActivity.class));
        } else if (selectedAction == -2) {
            startActivity(new Intent(getApplicationContext(), SettingActivity.class));
        } else {
            // Feature buttons preload an interstitial unless ads are removed, then try to load the
            // p7zip native library. A load failure is caught and only recorded as false in
            // MyApplication.p7zipLibraryLoaded.
            if (!MyApplication.adsRemoved) {
                AdManager.getInstance().loadAd(this);
            }
            boolean p7zipLoaded = false;
            try {
                System.loadLibrary("p7zip");
                p7zipLoaded = true;
            } catch (UnsatisfiedLinkError | Exception ignored) {
            }
            MyApplication.p7zipLibraryLoaded = p7zipLoaded;
            boolean permissionGranted = true;
            // API 33 and above ask for READ_MEDIA_IMAGES, and API 23 to 32 ask for both external
            // storage permissions. Older versions request nothing, because permissions are granted
            // at install. A request uses code 1 and hands the action over to
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1);
                        permissionGranted = false;
                    }
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    permissionGranted = false;
                }
            }
            // Runs right away only when nothing had to be requested. For example, on API 34 with
            // READ_MEDIA_IMAGES already granted, tapping blend goes straight to
            // checkStorageAndProceed.
            if (permissionGranted) {
                loadAssetPaths();
                startSelectedAction();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All home buttons share this activity as their click listener, and onClick tells them
        // apart by view id.
        setContentView(R.layout.chris_home_picker_activity);

        LinearLayout llMyCreation = findViewById(R.id.ll_mycreation);
        viewPager = findViewById(R.id.view_pager);
        LinearLayout llBlend = findViewById(R.id.ll_blend);
        LinearLayout llTemplate = findViewById(R.id.ll_template);
        LinearLayout llEdit = findViewById(R.id.ll_edit);
        LinearLayout llSticker = findViewById(R.id.ll_sticker);
        ImageView buy = findViewById(R.id.ivbuyitem);
        findViewById(R.id.iv_ads).setOnClickListener(this);
        findViewById(R.id.iv_setting).setOnClickListener(this);
        llMyCreation.setOnClickListener(this);
        llBlend.setOnClickListener(this);
        llTemplate.setOnClickListener(this);
        llEdit.setOnClickListener(this);
        buy.setOnClickListener(this);
        llSticker.setOnClickListener(this);

        // Throws a NullPointerException if the application instance is not set, before the cache
        // and billing calls below use it.
        Objects.requireNonNull(MyApplication.instance);
        MyApplication.imageCache.evictAll();

        fragments = new ArrayList<>();
        fragments.clear();
        StringListTypeToken type = new StringListTypeToken();
        // Remote config key CPE_S_HOME_banner holds a JSON array of strings, which Gson parses
        // through StringListTypeToken. Each entry becomes one BannerFragment under the argument
        // key banner2, in array order.
        ArrayList<String> resUrls = PhotoUtils.getGson().fromJson(MyApplication.remoteConfig.getString("CPE_S_HOME_banner"), type.getType());
        for (int i = 0; i < resUrls.size(); i++) {
            Fragment fragment = new BannerFragment();
            Bundle arguments = new Bundle();
            arguments.putString("banner2", resUrls.get(i));
            fragment.setArguments(arguments);
            fragments.add(fragment);
        }
        // The adapter holds this same fragments list, so its page count is fragments.size().
        adapter = new HomeFragmentAdapter(getSupportFragmentManager(), fragments, null);
        viewPager.setAdapter(adapter);

        // All of this listener's callbacks are empty, so page changes trigger nothing here.
        viewPager.addOnPageChangeListener(new PageChangeListener());

        if (!MyApplication.adsRemoved) {
            NativeAdManager.getInstance().showAd(adSlotCallback(findViewById(R.id.fl_adplaceholder)), true);
        }

        // The billing life cycle may be null. create here pairs with destroy in onDestroy.
        billingLifeCycle = MyApplication.instance.getBillingClientLifeCycle(ChristmasHomeActivity.this);
        if (billingLifeCycle != null) {
            billingLifeCycle.create();
        }

        // A purchase made on the purchase screen has already set adsRemoved: the ad goes.
        purchaseLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK && MyApplication.adsRemoved) {
                findViewById(R.id.fl_adplaceholder).setVisibility(View.GONE);
            }
        });

        // Same pattern as p7zip: a failed static-webp load is caught and recorded as false in
        // MyApplication.webpLibraryLoaded.
        boolean webpLoaded = false;
        try {
            System.loadLibrary("static-webp");
            webpLoaded = true;
        } catch (UnsatisfiedLinkError | Exception ignored) {
        }
        MyApplication.webpLibraryLoaded = webpLoaded;

        // installDays is counted in days since install (0 means no wait), minLaunches is the
        // minimum launch count (2), and forceShow forces the prompt when true.
        int installDays = 0;
        int minLaunches = 2;
        // A remindDays value of 1 means at least one day since android_rate_remind_interval. While
        // that key is unset it reads 0, so the check measures from epoch time and passes.
        int remindDays = 1;
        boolean forceShow = false;
        boolean shouldShowRateDialog = false;
        // The first launch stores the install time and later launches keep it, because 0 stands
        // for unset.
        if (getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).getLong("android_rate_install_date", 0L) == 0L) {
            SharedPreferences.Editor installEditor = getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit();
            installEditor.putLong("android_rate_install_date", new Date().getTime());
            installEditor.apply();
        }
        SharedPreferences preferences = getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
        // Every onCreate raises the launch counter before the check, so the first creation stores
        // 1 and the second stores 2, which meets minLaunches.
        int launchTimes = preferences.getInt("android_rate_launch_times", 0);
        SharedPreferences.Editor launchEditor = preferences.edit();
        launchEditor.putInt("android_rate_launch_times", ++launchTimes);
        launchEditor.apply();
        if (forceShow) {
            shouldShowRateDialog = true;
        } else {
            // The prompt needs the agree flag still true, at least minLaunches launches, installDays
            // days since install and remindDays days since the stored remind time. With
            // installDays = 0 the day limit is 0 ms and passes at once.
            SharedPreferences ratePreferences = getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
            // Don't show again if user accepts rate before or user said No then reminds is false.
            if (ratePreferences.getBoolean("android_rate_is_agree_show_dialog", true)
                    && ratePreferences.getInt("android_rate_launch_times", 0) >= minLaunches) {
                long installDate = ratePreferences.getLong("android_rate_install_date", 0L);
                // Both limits are millisecond differences from the current clock: 0 days gives 0
                // ms and 1 day gives 86,400,000 ms.
                if (new Date().getTime() - installDate >= installDays * 24 * 60 * 60 * 1000) {
                    long remindInterval = ratePreferences.getLong("android_rate_remind_interval", 0L);
                    if (new Date().getTime() - remindInterval >= remindDays * 24 * 60 * 60 * 1000) {
                        shouldShowRateDialog = true;
                    }
                }
            }
        }
        if (shouldShowRateDialog) {
            // Skipped when the activity is already finishing, so no review flow starts for a
            // closing screen.
            if (!isFinishing()) {
                ReviewManager reviewManager = ReviewManagerFactory.create(ChristmasHomeActivity.this);
                // The review flow is asynchronous. launchReviewFlow runs only after
                // requestReviewFlow succeeds, and a failed request is dropped without notice.
                reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        reviewManager.launchReviewFlow(ChristmasHomeActivity.this, task.getResult());
                    }
                });
                // Cleared as soon as the review is requested, whatever its outcome, so the
                // count-based prompt above is not shown again. Only forceShow can still force it.
                SharedPreferences.Editor agreeEditor = getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit();
                agreeEditor.putBoolean("android_rate_is_agree_show_dialog", false);
                agreeEditor.apply();
            }
        }

        // Registered before any launch below. Whatever the user answers, the callback moves on to
        // the consent update, so consent follows the notification step on every path.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> requestConsentUpdate());
        // On API 33 and above: if notifications are already granted, consent runs at once. If a
        // rationale is due, a sheet explains first and either button ends in the consent update.
        // Otherwise the system dialog opens directly. Below API 33 nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(ChristmasHomeActivity.this, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) {
                requestConsentUpdate();
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                final BottomSheetDialog dialog = new BottomSheetDialog(ChristmasHomeActivity.this);
                dialog.setContentView(R.layout.notification_permi_dialog);
                LinearLayout btnCancel = dialog.findViewById(R.id.ll_no);
                LinearLayout btnOk = dialog.findViewById(R.id.ll_okay);
                btnOk.setOnClickListener(v -> {
                    dialog.dismiss();
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                });
                btnCancel.setOnClickListener(v -> {
                    dialog.dismiss();
                    requestConsentUpdate();
                });
                dialog.show();

            } else {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        } else {
            requestConsentUpdate();
        }

    }

    @Override
    public final void onDestroy() {
        // appOpenAllowed is set to the opposite of remote config CPE_S_SplashInterstitial; for
        // example, a false flag gives true.
        MyApplication.appOpenAllowed = !MyApplication.remoteConfig.getBoolean("CPE_S_SplashInterstitial");
        // Cancelling stops the timer thread, so no more page changes are posted to a destroyed
        // pager.
        if (rotationTimer != null) {
            rotationTimer.cancel();
            rotationTimer = null;
        }
        if (billingLifeCycle != null) {
            billingLifeCycle.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops rotation while the screen is hidden. Setting the field to null lets onResume start
        // a fresh timer.
        if (rotationTimer != null) {
            rotationTimer.cancel();
            rotationTimer = null;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 from onClick is handled, and only grantResults[0] decides, which on
        // API 23 to 32 is WRITE_EXTERNAL_STORAGE. A denial finishes the activity, and an empty
        // result array does nothing.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadAssetPaths();
                    startSelectedAction();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The null check stops onResume from adding a second timer on top of a running one.
        if (rotationTimer == null) {
            startBannerRotation(false);
        }
    }

    /**
     * Must run before startSelectedAction. It stores cache subdirectories for template, overlay,
     * LightFx, filter and fonts on the application instance, and sets the is_video_show preference
     * to false.
     */
    public final void loadAssetPaths() {
        PrefsHelper.setPrefBoolean(getApplicationContext(), "is_video_show", false);
        MyApplication.instance.templatePath = PhotoUtils.getCacheSubdir(getApplicationContext(), "template");
        MyApplication.instance.overlayPath = PhotoUtils.getCacheSubdir(getApplicationContext(), "overlay");
        MyApplication.instance.lightFxPath = PhotoUtils.getCacheSubdir(getApplicationContext(), "LightFx");
        MyApplication.instance.filterPath = PhotoUtils.getCacheSubdir(getApplicationContext(), "filter");
        MyApplication.instance.fontsPath = PhotoUtils.getCacheSubdir(getApplicationContext(), "fonts");
    }

    /**
     * Type 0 comes from blend picks and 1 from edit picks. The Uri travels as the imageUri extra.
     */
    public final void openCropScreen(int type, Uri uri) {
        Intent crop = new Intent(getApplicationContext(), CropActivity.class);
        crop.putExtra("imageUri", uri);
        crop.putExtra("type", type);
        startActivity(crop);
    }

    /**
     * Actions 2, 4 and 7 open the gallery instead of a screen, and a picked image comes back
     * through onActivityResult, which reads selectedAction again. Values with no branch open
     * nothing.
     */
    public final void startSelectedAction() {
        if (selectedAction == 1) {
            startActivity(new Intent(getApplicationContext(), ChristmasStickerHome.class));
        } else if (selectedAction == 2) {
            checkStorageAndProceed();
        } else if (selectedAction == 3) {
            startActivity(new Intent(getApplicationContext(), ChrisTemplateSelection.class));
        } else if (selectedAction == 4) {
            checkStorageAndProceed();
        } else if (selectedAction == 5) {
            startActivity(new Intent(getApplicationContext(), ChrisMyCreationActivity.class));
        } else if (selectedAction == 7) {
            checkStorageAndProceed();
        }
    }

    /**
     * Runs on the Timer's background thread, so it posts the page change to the UI thread. The
     * index wraps: with 3 pages it goes 0, 1, 2, 0, with smooth scrolling.
     */
    public final class BannerRotationTask extends TimerTask {
        @Override
        public final void run() {
            runOnUiThread(() -> {
                if (bannerCount > 0) {
                    viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % bannerCount, true);
                }
            });
        }
    }

    /**
     * bannerCount is refreshed on every call, even when no timer starts. Rotation needs at least
     * three pages and ticks every 3000 ms with no initial delay, so the first tick fires at once.
     * forceStart skips the null check on rotationTimer.
     */
    public final void startBannerRotation(boolean forceStart) {
        bannerCount = fragments.size();
        if ((rotationTimer == null || forceStart) && fragments.size() >= 3) {
            rotationTimer = new Timer();
            rotationTimer.scheduleAtFixedRate(new BannerRotationTask(), 0, 3000);
        }
    }

    /**
     * Below API 29, canHandleGallery() is checked before openGallery(). showAppOpenAd ends true
     * only when openGallery() returned false and the fallback ran.
     */
    public final void checkStorageAndProceed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (PhotoUtils.getMediaPicker(this).canHandleGallery()) {
                MyApplication.showAppOpenAd = false;
                if (!PhotoUtils.getMediaPicker(this).openGallery(this)) {
                    MyApplication.showAppOpenAd = true;
                    openAppSettings();
                }
            } else {
                // When the picker cannot handle the gallery, openAppSettings runs and
                // showAppOpenAd is left unchanged.
                openAppSettings();
            }
        } else {
            MyApplication.showAppOpenAd = false;
            if (!PhotoUtils.getMediaPicker(this).openGallery(this)) {
                MyApplication.showAppOpenAd = true;
                openAppSettings();
            }
        }
    }

    /**
     * Asks the User Messaging Platform for the current consent state, with the under-age tag set
     * to false. Errors from the update, the form load and the form display are all ignored, so the
     * screen carries on either way.
     */
    public final void requestConsentUpdate() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // A form is loaded when one is available, and shown only while consent is required.
                    if (consentInformation.isConsentFormAvailable()) {
                        UserMessagingPlatform.loadConsentForm(this, form -> {
                            consentForm = form;
                            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                                form.show(this, formError -> {
                                });
                            }
                        }, formError -> {
                        });
                    }
                },
                formError -> {
                });
    }

    /**
     * Hands off to PhotoUtils.openMediaPicker. checkStorageAndProceed calls it as the fallback
     * when the gallery cannot be opened.
     */
    public final void openAppSettings() {
        PhotoUtils.openMediaPicker(this);
    }

    /**
     * Shows the native ad in slot, or hides the slot while there is none.
     */
    public final NativeAdManager.NativeAdCallback adSlotCallback(final FrameLayout slot) {
        // Each callback keeps the slot it was made for, so the same ad manager can fill either the
        // home slot or the exit sheet's slot.
        return new NativeAdManager.NativeAdCallback() {
            @Override
            public void onAdReady(NativeAd ad) {
                slot.setVisibility(View.VISIBLE);
                NativeAdManager.getInstance().populateAdView(ad, slot, ChristmasHomeActivity.this);
            }

            @Override
            public void onAdUnavailable() {
                slot.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Uses the activity's own fragments list rather than a copy. When a FragmentStatePagerAdapter
     * drops off-screen state and calls getItem again, it gets the same instances back.
     */
    public static final class HomeFragmentAdapter extends FragmentStatePagerAdapter {
        public ArrayList<Fragment> fragments;

        public HomeFragmentAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments, StringListTypeToken typeToken) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    public static final class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public final void onPageScrollStateChanged(int state) {
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public final void onPageSelected(int position) {
        }
    }

    /**
     * An empty subclass that keeps the generic ArrayList<String> type at runtime, so Gson can read
     * the banner list in onCreate.
     */
    public static final class StringListTypeToken extends TypeToken<ArrayList<String>> {
    }
}
