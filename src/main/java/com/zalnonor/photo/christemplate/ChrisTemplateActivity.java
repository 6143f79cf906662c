/*
 * Lets the user place a photo into a downloadable template and pass the composed picture on to the
 * editor. The photo (cutBitmap) comes from a URI through Glide or from the application's bitmap
 * cache, depending on the "iscut" extra, and that same flag filters which templates are listed.
 * The template list is read once from a Firebase Realtime Database node and cached in preferences
 * with a date. Picking a template runs selectTemplate, prepareTemplate, downloadTemplate (download
 * and 7-Zip extraction), loadConfig and parseConfig in turn, ending with a StickerView inside
 * saveLayout. Saving renders saveLayout to a bitmap, but a visible purchase icon, set by
 * refreshAdsVisibility, routes the save to a rewarded-video or purchase sheet instead.
 */
package com.zalnonor.photo.christemplate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.ads.RewardedVideoManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hzy.libp7zip.P7ZipApi;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;
import com.zalnonor.photo.chrisphotoeditor.ChristmasEditorActivity;
import com.zalnonor.photo.chrisphotoeditor.adjust.AdjustFragment;
import com.zalnonor.photo.christemplate.model.Background;
import com.zalnonor.photo.christemplate.model.BackgroundModel;
import com.zalnonor.photo.christemplate.model.Data;
import com.zalnonor.photo.christemplate.model.Foreground;
import com.zalnonor.photo.inapppurchase.ChristmasPurchaseActivity;

import app.christmas.ui.HelpViewFragment;
import app.christmas.ui.StickerPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import overlay.OnlineFilterFragment;

import app.photo.util.PhotoUtils;
import app.photo.util.PrefsHelper;

/**
 * The callbacks onBitmapReady and save, together with Glide, download and database listeners, all
 * feed back into templateView and the ads state held in the fields below, so they assume the
 * activity's UI thread owns these fields.
 */
public class ChrisTemplateActivity extends AppCompatActivity implements View.OnClickListener, StickerView.EditorCallback, OnlineFilterFragment.SaveCallback, AdjustFragment.AdjustListener {
    public RecyclerView templateList;
    public ProgressBar progressBar;

    /**
     * The user photo. It stays null until Glide delivers it or it is read from the cache, and
     * parseConfig scales it into every unlocked foreground slot.
     */
    public Bitmap cutBitmap;

    /**
     * previewWidth and previewHeight bound the scaling of the background and locked overlays;
     * screenWidth is the full display width.
     */
    public int screenWidth, previewWidth, previewHeight;
    /**
     * Directory that holds config.json and the template images. It starts as the "filePath" extra
     * and is overwritten by prepareTemplate for each selected template.
     */
    public String folderPath;
    /**
     * Its visibility doubles as the save gate: when VISIBLE, the save button opens the ads sheet
     * instead of saving.
     */
    public ImageView purchaseIcon;

    public FrameLayout saveLayout;
    public StickerView templateView;

    public boolean isAdsLoaded = false;
    public RelativeLayout adsLayout;
    public BottomSheetBehavior<LinearLayout> bottomSheet;
    public LinearLayout bottomSheetLayout;

    /**
     * selectedFolder and selectedModel are remembered so the download completion callback can call
     * prepareTemplate again without its own arguments.
     */
    public String selectedFolder;
    public BackgroundModel selectedModel;
    /**
     * True when the current template is ad-marked, either from the "isads" launch extra or from
     * the tapped list item.
     */
    public boolean isFromAds = false;
    public boolean isSavePending = false;

    /**
     * Set from save(): a saveType of 1 makes it true and any other value makes it false.
     */
    public boolean isVideoWatched = false;
    /**
     * Stays false until parseConfig has built a template, so onResume leaves the ads UI alone
     * before that.
     */
    public boolean isRefreshPending = false;

    public BackgroundAdapter adapter;

    public static final int REQUEST_CODE = 0;
    public ActivityResultLauncher<Intent> activityLauncher;

    /**
     * Compared directly against each model's getIscut() in showTemplates, and 0 selects the URI
     * photo source in onCreate.
     */
    public long cutFlag=0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chris_activity_template);
        // Resets the reward flag each time the activity is created, so a reward earned earlier
        // does not unlock gated templates in this session.
        PrefsHelper.setPrefBoolean(getApplicationContext(), "is_video_show", false);
        this.folderPath = getIntent().getStringExtra("filePath");
        // A missing "iscut" extra defaults to 1, which means the cached "CutCut" bitmap path.
        cutFlag=getIntent().getIntExtra("iscut",1);
        this.adsLayout = findViewById(R.id.ads_show_view);
        this.saveLayout = findViewById(R.id.relSave);
        progressBar = findViewById(R.id.progressbar);
        purchaseIcon = findViewById(R.id.ic_purchase);
        templateList = findViewById(R.id.rvoverlayimage);
        this.bottomSheetLayout = findViewById(R.id.llcutcutdialogAds);
        bottomSheet = BottomSheetBehavior.from(this.bottomSheetLayout);
        // The ads sheet starts hidden, and showAdsDialog expands it on demand.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        templateList.setHasFixedSize(true);
        templateList.setNestedScrollingEnabled(false);
        templateList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        findViewById(R.id.iv_close_ads).setOnClickListener(this);
        findViewById(R.id.ll_show_video_ads).setOnClickListener(this);
        findViewById(R.id.ll_save).setOnClickListener(this);
        findViewById(R.id.close_icon).setOnClickListener(this);
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int fivezero = Math.round(getResources().getDimension(R.dimen.fivezero));
        int onezerozero = Math.round(getResources().getDimension(R.dimen.onezerozero));
        // The preview area is the screen height minus two dimension resources. For example, a
        // screen height of 2000 px with dimensions of 150 px and 75 px gives previewHeight 1775.
        this.previewHeight = screenHeight - (onezerozero + fivezero);
        this.previewWidth = this.screenWidth;

        // With cutFlag 0 the photo comes from the "imageUri" extra and loads asynchronously
        // through the Glide listener. Otherwise the bitmap cached under "CutCut" is used at once,
        // and folderPath must already hold an extracted template with config.json.
        if (cutFlag == 0) {
            Uri uri = this.getIntent().getExtras().getParcelable("imageUri");
            progressBar.setVisibility(View.VISIBLE);
            // Disk and memory caches are both skipped, so each launch decodes the URI afresh.
            Glide.with(getApplicationContext()).load(uri).apply(new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Assumes Glide produced a BitmapDrawable. Returning false lets Glide
                            // still deliver the resource to the submit target.
                            cutBitmap = ((BitmapDrawable) resource).getBitmap();
                            // View changes and config parsing are posted to the UI thread.
                            runOnUiThread(() -> {
                                progressBar.setVisibility(View.GONE);
                                loadConfig();
                            });
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            runOnUiThread(() -> {
                                progressBar.setVisibility(View.GONE);
                                // On failure cutBitmap stays null and loadConfig is never called
                                // from here.
                                PhotoUtils.showMessageToast(ChrisTemplateActivity.this, getResources().getString(R.string.image_not_found));
                            });
                            return false;
                        }
                    })
                    .submit();
        } else {
            this.cutBitmap = MyApplication.instance.getBitmap("CutCut");
            loadConfig();
        }

        // The list is fetched again when the stored date has expired or nothing is cached;
        // otherwise a non-empty cached list is shown without any network call.
        if (PhotoUtils.isDateExpired(StickerPrefs.getPrefString(getApplicationContext(), "TEMPLATETDATE"))) {
            fetchTemplates();
        } else if (StickerPrefs.getPrefObject(getApplicationContext(), "TEMPLATE") == null) {
            fetchTemplates();
        } else {
            ArrayList<BackgroundModel> models = (ArrayList<BackgroundModel>) StickerPrefs.getPrefObject(getApplicationContext(), "TEMPLATE");
            if (models != null && models.size() >= 1) {
                showTemplates(models);
            }
        }

        // "isads" is read as a long with default 0, and only the value 1 marks the launch template
        // as ad-gated and preloads a rewarded ad while ads are not removed.
        if(this.getIntent().getLongExtra("isads",0)==1){
             this.isFromAds=true;  if(!MyApplication.adsRemoved) RewardedVideoManager.getInstance().loadAd(this);

        }

        // Registered in onCreate, before the activity starts, as the result API requires. The
        // purchase screen's result, whether OK or cancelled, re-evaluates the gate so a completed
        // purchase hides it.
        activityLauncher=registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        refreshAdsVisibility();
                    }else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                        refreshAdsVisibility();
                    }
                });

    }

    /**
     * Maps the whole config.json read-only, decodes it with the platform default charset and hands
     * the text to parseConfig. Any exception, including one thrown inside parseConfig, closes the
     * loading dialog and shows the dataloadfailed toast.
     */
    public final void loadConfig() {
        FileInputStream fileInputStream = null;
        try {
            // java.io.File joins the leading-slash child under folderPath, giving
            // folderPath/config.json.
            fileInputStream = new FileInputStream(new File(folderPath, "/config.json"));
            FileChannel channel = fileInputStream.getChannel();
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
            String result = Charset.defaultCharset().decode(buffer).toString();
            parseConfig(result);
        } catch (Exception e) {
            e.printStackTrace();
            PhotoUtils.dismissLoading();
            PhotoUtils.showMessageToast(this, getResources().getString(R.string.dataloadfailed));
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onBitmapReady(Bitmap bitmap) {
        // Photos delivered before a template has been built are dropped.
        if (templateView != null) {
            templateView.replaceUserBitmap(bitmap);
        }
    }

    @Override
    public final void onResume() {
        // Re-evaluates the gate after returning from other screens, but only once a template
        // exists.
        if (isRefreshPending) {
            refreshAdsVisibility();
        }
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        PhotoUtils.dismissLoading();
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        // Fragments are hosted in fl_helpfragment through showFragment. Back pops one only for
        // these three fragment types, and any other fragment type makes Back do nothing.
        Fragment shownFragment = getSupportFragmentManager().findFragmentById(R.id.fl_helpfragment);
        if (shownFragment != null) {
            if (shownFragment instanceof HelpViewFragment) {
                closeFragment();
            } else if (shownFragment instanceof AdjustFragment) {
                closeFragment();
            } else if (shownFragment instanceof OnlineFilterFragment) {
                closeFragment();
            }
        } else {

            // With no fragment shown, Back asks for confirmation and finishes only on the positive
            // button.
            AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme).create();
            String message = getResources().getString(R.string.Discardall);
            alertDialog.setMessage(message);
            String yesButton = getResources().getString(R.string.yes);
            DialogInterface.OnClickListener okListener = (dialog, which) -> {
                dialog.dismiss();
                finish();
            };
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, yesButton, okListener);
            String noButton = getResources().getString(R.string.no);
            DialogInterface.OnClickListener cancelListener = (dialog, which) -> dialog.dismiss();
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, noButton, cancelListener);
            alertDialog.setCancelable(true);
            alertDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.ll_save == view.getId()) {
            // Clears templateView.reDraw and requests a redraw before the capture below.
            if (templateView != null && templateView.bitmaps != null) {
                templateView.reDraw = false;
                templateView.invalidate();
            }
            // A visible purchase icon means the template is still gated, so save offers the video
            // or purchase sheet instead.
            if (purchaseIcon.getVisibility() == View.VISIBLE) {
                showAdsDialog();
            } else {
                try {
                    // The bitmap takes the exact size parseConfig set on saveLayout's layout
                    // params. If no template was laid out, those params may hold non-positive
                    // sizes; createBitmap then throws and the catch only prints the trace.
                    Bitmap bitmap = Bitmap.createBitmap(saveLayout.getLayoutParams().width, saveLayout.getLayoutParams().height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    saveLayout.layout(saveLayout.getLeft(), saveLayout.getTop(), saveLayout.getRight(), saveLayout.getBottom());
                    saveLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    // Draws the view tree of saveLayout straight into the new bitmap, independent
                    // of the drawing cache.
                    saveLayout.draw(canvas);
                    saveLayout.setDrawingCacheEnabled(false);
                    // Storing and navigation continue in SaveBitmapTask, which shows its own
                    // loading dialog.
                    new SaveBitmapTask().execute(bitmap);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } else if (R.id.iv_close_ads == view.getId()) {
            // Only hides the banner; purchaseIcon keeps gating the save.
            this.adsLayout.setVisibility(View.INVISIBLE);
        } else if (R.id.ll_show_video_ads == view.getId()) {
            showAdsDialog();
        } else if (R.id.close_icon == view.getId()) {
            onBackPressed();
        }
    }

    /**
     * Each call re-binds listeners on the same sheet views. setOnClickListener replaces the
     * previous listener, so repeated opens do not stack handlers.
     */
    public final void showAdsDialog() {
        ImageView closeImageView = bottomSheetLayout.findViewById(R.id.iv_closedialog);
        LinearLayout watchVideoLayout = bottomSheetLayout.findViewById(R.id.llwatchvideo);
        LinearLayout buyNowLayout = bottomSheetLayout.findViewById(R.id.llbuynow);

        watchVideoLayout.setOnClickListener(v -> {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            RewardedVideoManager.getInstance().showAd(getApplicationContext(), new RewardedVideoManager.RewardedCallback() {
                // Per-request flag: the reward listener sets it, and only a dismissal after a
                // reward unlocks saving.
                boolean earned = false;

                @Override
                public void onRewardReady(RewardedAd ad) {
                    ad.show(ChrisTemplateActivity.this, reward -> earned = true);
                }

                @Override
                public void onRewardUnavailable() {
                    PhotoUtils.showMessageToast(ChrisTemplateActivity.this, getResources().getString(R.string.loading_ads));
                }

                @Override
                public void onRewardDismissed() {
                    if (earned) {
                        // Persisting "is_video_show" true makes refreshAdsVisibility hide the gate
                        // for the rest of this session, until onCreate resets it.
                        PrefsHelper.setPrefBoolean(getApplicationContext(), "is_video_show", true);
                        refreshAdsVisibility();
                    }
                }

                @Override
                public void onRewardFailed() {
                    PhotoUtils.showMessageToast(ChrisTemplateActivity.this, getResources().getString(R.string.videoloadfailed));
                }
            });
        });
        buyNowLayout.setOnClickListener(v -> {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            // Launched through activityLauncher so that returning from the purchase screen
            // triggers refreshAdsVisibility.
            activityLauncher.launch(new Intent(this, ChristmasPurchaseActivity.class));
        });
        // An empty click listener makes the sheet body consume taps so they do not reach the views
        // beneath it.
        bottomSheetLayout.setOnClickListener(v -> {
        });
        // Closing the sheet leaves the gate in place.
        closeImageView.setOnClickListener(v -> bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN));

        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Downloads zipUrl to folderToPath/fileName, then extracts it into folderToPath. On success it
     * continues with selectedModel and selectedFolder, so callers must set those first, as
     * selectTemplate does. A null folderToPath only shows a toast.
     */
    public final void downloadTemplate(String zipUrl, final String folderToPath, final String fileName) {
        if (folderToPath != null) {
            final String zipPath = folderToPath + "/" + fileName;
            BaseDownloadTask request = FileDownloader.getImpl().create(zipUrl);
            request.setPath(zipPath);
            // Progress callbacks are throttled (300 callbacks, 400 ms speed interval), though the
            // progress handlers below are empty.
            request.setCallbackProgressTimes(300);
            request.setMinIntervalUpdateSpeed(400);
            request.setListener(new FileDownloadListener() {
                @Override
                public void completed(BaseDownloadTask task) {
                    ChrisTemplateActivity activity = ChrisTemplateActivity.this;
                    // When MyApplication.p7zipLibraryLoaded is set, extraction runs synchronously
                    // inside this callback. Only exit code 0 continues to prepareTemplate; the
                    // other codes close the loading dialog and show a toast.
                    if (MyApplication.p7zipLibraryLoaded) {
                        int exitCode = P7ZipApi.executeCommand(PhotoUtils.buildExtractCommand(zipPath, folderToPath));
                        PhotoUtils.dismissLoading();

                        // Exit codes outside the listed cases fall to default, which shows
                        // nothing, and the loading dialog is already closed.
                        switch (exitCode) {
                            case 0:
                                PhotoUtils.dismissLoading();
                                ChrisTemplateActivity.this.prepareTemplate(ChrisTemplateActivity.this.selectedModel, ChrisTemplateActivity.this.selectedFolder);
                                break;
                            case 1:
                                Toast.makeText(activity.getApplicationContext(), "EXIT WARNING", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Toast.makeText(activity.getApplicationContext(), "EXIT FATAL", Toast.LENGTH_SHORT).show();
                                break;
                            case 7:
                                Toast.makeText(activity.getApplicationContext(), "EXIT CMD ERROR", Toast.LENGTH_SHORT).show();
                                break;
                            case 8:
                                Toast.makeText(activity.getApplicationContext(), "EXIT MEMORY ERROR", Toast.LENGTH_SHORT).show();
                                break;
                            case 255:
                                Toast.makeText(activity.getApplicationContext(), "EXIT NOT SUPPORT", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Otherwise extraction runs on a separate thread through the extract task.
                        Thread extractThread = new Thread(() -> {
                            // The exit code is computed off the UI thread, and only code 0 goes on
                            // to prepareTemplate.
                            int code = P7ZipApi.executeCommand(PhotoUtils.buildExtractCommand(zipPath, folderToPath));
                            runOnUiThread(() -> {
                                PhotoUtils.dismissLoading();
                                if (code == 0) {
                                    prepareTemplate(selectedModel, selectedFolder);
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.please_try_again, Toast.LENGTH_SHORT).show();
                                }
                            });
                        });
                        // Start the thread
                        extractThread.start();
                    }
                }

                @Override
                public void error(BaseDownloadTask task, Throwable e) {
                    // Shows the downloader's error message and closes the loading dialog, with no
                    // retry.
                    Toast.makeText(ChrisTemplateActivity.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    PhotoUtils.dismissLoading();
                }

                @Override
                public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                public void warn(BaseDownloadTask task) {
                    // A warn callback only closes the loading dialog, and no extraction follows.
                    PhotoUtils.dismissLoading();

                }

            });
            request.start();
        } else {
            Toast.makeText(getApplicationContext(), R.string.please_try_again, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The template content lives at <templatePath>/<folderName>/<id>/<id>, one level below the
     * folder the zip is extracted into. For example, id 12 in "ChristmasTemplate" loads from
     * ".../ChristmasTemplate/12/12". If that is missing, 12.zip is downloaded into
     * ".../ChristmasTemplate/12".
     */
    public final void prepareTemplate(BackgroundModel model, String folderName) {
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(MyApplication.instance.templatePath)
                .append("/")
                .append(folderName)
                .append("/");
        String templatePath = pathBuilder.append(model.getId()).append("/").append(model.getId()).toString();
        // folderPath is set before the existence check, so both the immediate loadConfig and a
        // later one after download read from the nested folder.
        folderPath = templatePath;
        if (PhotoUtils.fileExists(templatePath)) {
            // Folder exists, load config and display template
            loadConfig();
        } else {
            // Folder does not exist, create path and download template
            StringBuilder newPathBuilder = new StringBuilder();
            newPathBuilder.append(MyApplication.instance.templatePath)
                    .append("/")
                    .append(folderName)
                    .append("/");
            // The download target is the outer id folder, one level above templatePath. The folder
            // is created first so the downloader can write the zip into it.
            String folderToPath = newPathBuilder.append(model.getId()).toString();
            String zipName = new StringBuilder().append(model.getId()).append(".zip").toString();
            String zipUrl = model.getUrl();
            PhotoUtils.ensureDir(folderToPath);
            downloadTemplate(zipUrl, folderToPath, zipName);
        }
    }

    /**
     * Shows the banner and purchase icon only when all three hold: ads are not removed, no reward
     * was earned this session, and the template is ad-marked or the last save callback had
     * saveType 1. For example, adsRemoved false, no reward and isFromAds true makes both visible;
     * any reward hides both.
     */
    public final void refreshAdsVisibility() {

        if (!MyApplication.adsRemoved) {
            if (!PrefsHelper.getPrefBoolean(getApplicationContext(), "is_video_show")) {
                if (isFromAds||isVideoWatched) {
                    adsLayout.setVisibility(View.VISIBLE);
                    purchaseIcon.setVisibility(View.VISIBLE);
                } else {
                    adsLayout.setVisibility(View.INVISIBLE);
                    purchaseIcon.setVisibility(View.GONE);
                }
            } else {
                adsLayout.setVisibility(View.INVISIBLE);
                purchaseIcon.setVisibility(View.GONE);
            }
        } else {
            adsLayout.setVisibility(View.INVISIBLE);
            purchaseIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the node once, ordered by key, and maps each child to BackgroundModel. Only a
     * non-empty result is cached with today's date and shown. An empty result or a cancellation
     * leaves the list untouched.
     */
    public final void fetchTemplates() {
        MyApplication.database.child("ChristmasPhotoEditor/ChristmasPicstoryTemplate").orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot response) {
                ArrayList<BackgroundModel> tempList = new ArrayList<>();
                for (DataSnapshot child : response.getChildren()) {
                    tempList.add(child.getValue(BackgroundModel.class));
                }
                if (tempList.size() >= 1) {
                    StickerPrefs.putPrefObject(getApplicationContext(), "TEMPLATE", tempList);
                    StickerPrefs.putPrefString(getApplicationContext(), "TEMPLATETDATE", PhotoUtils.getCurrentDate());
                    showTemplates(tempList);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * Keeps only models whose getIscut() equals cutFlag. For example, with cutFlag 1, models with
     * iscut 0 are hidden. A new adapter replaces any previous one on each call.
     */
    public final void showTemplates(ArrayList<BackgroundModel> resultList) {
        ArrayList<BackgroundModel> list = new ArrayList<>();
        for (int i = 0; i < resultList.size(); i++) {
            if (resultList.get(i).getIscut() == cutFlag) list.add(resultList.get(i));
        }
        this.adapter = new BackgroundAdapter(list, null);
        this.templateList.setAdapter(adapter);

    }

    public final void selectTemplate(BackgroundModel model, boolean isAds) {
        // isFromAds is updated before loading starts, so the gate reflects the tapped template at
        // once.
        this.isFromAds = isAds;
        refreshAdsVisibility();
        // The loading dialog is closed by parseConfig, loadConfig's failure path or the download
        // callbacks.
        PhotoUtils.showLoading(this);
        selectedModel = model;
        selectedFolder = "ChristmasTemplate";

        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(MyApplication.instance.templatePath)
                .append("/")
                .append("ChristmasTemplate")
                .append("/");

        // Checks the outer id folder. If it exists, prepareTemplate checks the nested content
        // folder; otherwise the zip is downloaded straight into the outer folder.
        String folderPath = pathBuilder.append(model.getId()).toString();

        if (PhotoUtils.fileExists(folderPath)) {
            // Folder exists, proceed with prepareTemplate method
            prepareTemplate(model, "ChristmasTemplate");
        } else {
            // Folder does not exist, create path and download template
            PhotoUtils.ensureDir(folderPath);
            String zipUrl = model.getUrl();
            String zipName = new StringBuilder().append(model.getId()).append(".zip").toString();
            downloadTemplate(zipUrl, folderPath, zipName);
        }

    }

    /**
     * Parses config.json into Data and builds a name-to-bitmap map for StickerView. The background
     * is scaled to the preview bounds, and its scaled size becomes the template size shared
     * through MyApplication.
     */
    public final void parseConfig(String configVal) {
        Data data = new Gson().fromJson(configVal, new DataTypeToken().getType());
        HashMap<String, Bitmap> bitmaps = new HashMap<>();
        Background background = data.getBackground();
        String bgPath = new File(folderPath, background.getName()).getPath();
        Bitmap bgBitmap = BitmapFactory.decodeFile(bgPath);
        bitmaps.put(background.getName(), PhotoUtils.scaleBitmap(bgBitmap, previewWidth, previewHeight));

        // These scaled background dimensions size the user photo slots and saveLayout, and so the
        // saved picture.
        int bgWidth = bitmaps.get(background.getName()).getWidth();
        int bgHeight = bitmaps.get(background.getName()).getHeight();
        MyApplication.instance.templateWidth = bgWidth;
        MyApplication.instance.templateHeight = bgHeight;

        for (int i = 0; i < data.getForeground().size(); i++) {
            Foreground foreground = data.getForeground().get(i);
            // Foregrounds with lock 0 are user photo slots: color 0 uses the photo as is and color
            // 1 a greyscale copy. lock 1 loads the named overlay image from the template folder.
            // Any other lock or color value adds no bitmap for that name.
            if (foreground.getLock() == 0) {
                if (foreground.getColor() == 0) {
                    bitmaps.put(
                            foreground.getName(),
                            PhotoUtils.scaleBitmap(
                                    cutBitmap,
                                    MyApplication.instance.templateWidth,
                                    MyApplication.instance.templateHeight
                            )
                    );
                } else if (foreground.getColor() == 1) {
                    Bitmap colorBitmap = PhotoUtils.scaleBitmap(
                            cutBitmap,
                            MyApplication.instance.templateWidth,
                            MyApplication.instance.templateHeight
                    );
                    Bitmap bmpBlackAndWhite = Bitmap.createBitmap(
                            colorBitmap.getWidth(),
                            colorBitmap.getHeight(),
                            Bitmap.Config.ARGB_8888
                    );
                    Canvas c = new Canvas(bmpBlackAndWhite);
                    Paint paint = new Paint();
                    ColorMatrix colorMatrix = new ColorMatrix();
                    // A saturation of 0 turns the matrix into a greyscale conversion, so drawing
                    // through it yields a grey copy of the photo.
                    colorMatrix.setSaturation(0.0f);
                    ColorMatrixColorFilter selectedFilter = new ColorMatrixColorFilter(colorMatrix);
                    paint.setColorFilter(selectedFilter);
                    c.drawBitmap(colorBitmap, 0.0f, 0.0f, paint);
                    bitmaps.put(foreground.getName(), bmpBlackAndWhite);
                }
            } else if (foreground.getLock() == 1) {
                String overlayPath = new File(folderPath, foreground.getName()).getPath();
                Bitmap overlayBitmap = BitmapFactory.decodeFile(overlayPath);
                // Overlays use the preview bounds rather than the template size, like the
                // background they were scaled with.
                bitmaps.put(
                        foreground.getName(),
                        PhotoUtils.scaleBitmap(overlayBitmap, previewWidth, previewHeight)
                );
            }
        }

        templateView = new StickerView(
                getApplicationContext(),
                this,
                bitmaps,
                data
        );

        // saveLayout is centered and sized to the template, and onClick reads this size when it
        // creates the save bitmap.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                bitmaps.get(background.getName()).getWidth(),
                bitmaps.get(background.getName()).getHeight()
        );
        layoutParams.width = MyApplication.instance.templateWidth;
        layoutParams.height = MyApplication.instance.templateHeight;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        saveLayout.setLayoutParams(layoutParams);
        // Clears the previous template's view so that selecting another template replaces it.
        saveLayout.removeAllViews();
        saveLayout.addView(templateView);
        PhotoUtils.dismissLoading();
        // From here on, onResume also re-evaluates the gate.
        isRefreshPending = true;
        refreshAdsVisibility();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_next, menu);
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Stores the composed bitmap in the application under "CreatedPic", then shows an interstitial
     * ad whose close opens the editor. onPostExecute behaves the same whether storing succeeded or
     * failed.
     */
    public final class SaveBitmapTask extends AsyncTask<Bitmap, Void, Boolean> {
        @Override
        public final void onPreExecute() {
            PhotoUtils.showLoading(ChrisTemplateActivity.this);
        }

        @Override
        public final Boolean doInBackground(Bitmap... bitmaps) {
            try {
                // Storage goes through the application object, so the bitmap stays available after
                // this activity finishes.
                MyApplication.instance.putBitmap("CreatedPic", bitmaps[0]);
                return Boolean.TRUE;
            } catch (Exception e) {
                return Boolean.FALSE;
            }
        }

        @Override
        public final void onPostExecute(Boolean saved) {
            PhotoUtils.dismissLoading();
            ChrisTemplateActivity activity = ChrisTemplateActivity.this;
            AdManager adManager = AdManager.getInstance();
            // The editor is started from the ad callback, not directly after storing.
            adManager.showAd(activity, () -> activity.startActivity(new Intent(activity, ChristmasEditorActivity.class)), true, false);
        }
    }

    /**
     * Adding to the back stack lets closeFragment's popBackStack remove the fragment, and lets
     * onBackPressed find it in fl_helpfragment.
     */
    public final void showFragment(Fragment fragment) {
        /**
         * Load it with dynamic fragments
         * using FragmentTransaction
         */
        getSupportFragmentManager().beginTransaction().add(R.id.fl_helpfragment, fragment).addToBackStack("Transaction").commit();
    }

    public final void closeFragment() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Called back with an edited photo: it replaces the photo in the template and recomputes the
     * gate from saveType. Nothing happens before a template exists.
     */
    @Override
    public final void save(Bitmap bitmap, int saveType) {
        if (templateView != null) {
            templateView.replaceUserBitmap(bitmap);
            isVideoWatched = 1 == saveType;
            refreshAdsVisibility();
        }
    }

    /**
     * Uses two view types: models with isads equal to 1 get the layout with a buy badge and select
     * with isAds true, and all other models get the plain layout and select with false.
     */
    public final class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public int adsViewType = 1;
        public ArrayList<BackgroundModel> models;

        public BackgroundAdapter(final ArrayList<BackgroundModel> arrayList, final AdManager.AdCallback adCallback) {
            models = arrayList;
        }

        @Override
        public final int getItemViewType(final int position) {
            final BackgroundModel model = models.get(position);
            // isads is compared as a long value, and only 1 counts as an ad item.
            if (model.getIsads().longValue() == 1) {
                return adsViewType;
            } else {
                return 2;
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (adsViewType == viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.onlineitemlist_template, parent, false);
                return new AdsViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item_template, parent, false);
                return new ItemViewHolder(itemView);
            }
        }

        // method to set the items to ViewHolders
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
            BackgroundModel model = models.get(listPosition);

            if (holder instanceof AdsViewHolder) {
                AdsViewHolder viewHolder = (AdsViewHolder) holder;
                Glide.with(ChrisTemplateActivity.this).load(model.getTurl()).apply(new RequestOptions().centerCrop()).into(viewHolder.image);
                // The position is read at click time through getBindingAdapterPosition, so a
                // recycled holder opens the item it currently shows rather than the one it was
                // first bound to.
                viewHolder.image.setOnClickListener(v -> selectTemplate(models.get(holder.getBindingAdapterPosition()), true));
                viewHolder.buyIcon.setVisibility(View.VISIBLE);
            } else {
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                Glide.with(ChrisTemplateActivity.this).load(model.getTurl()).apply(new RequestOptions().centerCrop()).into(viewHolder.image);
                viewHolder.image.setOnClickListener(v -> selectTemplate(models.get(holder.getBindingAdapterPosition()), false));
            }
        }

        //used to give the count of arraylist
        @Override
        public final int getItemCount() {
            return models.size();
        }

        public final class ItemViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView image;

            public ItemViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.ivImage);
                RelativeLayout topLayout = itemView.findViewById(R.id.rl_top);
                // Forces the thumbnail container to fixed height and width dimension resources,
                // whatever the item layout declares.
                topLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.seveneight);
                topLayout.getLayoutParams().width = (int) getResources().getDimension(R.dimen.sevenzero);
                topLayout.requestLayout();
            }
        }

        public final class AdsViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView image;
            public ImageView buyIcon;

            public AdsViewHolder(View itemView) {
                super(itemView);
                buyIcon = itemView.findViewById(R.id.iv_buy);
                image = itemView.findViewById(R.id.ivImage);
                RelativeLayout topLayout = itemView.findViewById(R.id.rl_top);
                topLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.seveneight);
                topLayout.getLayoutParams().width = (int) getResources().getDimension(R.dimen.sevenzero);
                topLayout.requestLayout();
            }
        }
    }

    /**
     * An anonymous-style subclass captures Data as Gson's target type, which parseConfig passes to
     * fromJson.
     */
    public static final class DataTypeToken extends TypeToken<Data> {
    }
}
