/*
 * Lists photo templates in a two-column grid and turns a tapped template plus a picked photo into
 * a ChrisEditMain launch. The list comes from a single Firebase Realtime Database read and is
 * cached through StickerPrefs together with the fetch date. Unless ads are removed, native ad
 * placeholder rows are inserted into the list before display. A tap sets selectedModel and calls
 * applyTemplate, which opens a photo picker when the extracted template folder exists. Otherwise
 * it downloads the zip with FileDownloader, extracts it with P7Zip and calls itself again. The
 * picked photo returns in onActivityResult, where, inside AdManager's ad callback, templatePath
 * and flags from selectedModel are passed to the editor.
 */
package com.zalnonor.photo.christemplate;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdManager;
import app.ads.AdManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.hzy.libp7zip.P7ZipApi;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;
import com.zalnonor.photo.christemplate.model.BackgroundModel;

import java.util.ArrayList;

import app.christmas.ui.StickerPrefs;
import picker.MediaFile;
import picker.MediaPicker;

import app.photo.util.PhotoUtils;

public class ChrisTemplateSelection extends AppCompatActivity {
    public static final int INITIAL_INDEX = 0;
    public int screenWidth;
    public RecyclerView recyclerView;
    public Long adsFlag;
    /**
     * Set on every tap before applyTemplate, and read again after extraction finishes and when the
     * picked photo returns, so it holds the last tapped template.
     */
    public BackgroundModel selectedModel;
    public ProgressBar progressBar;
    /**
     * Overwritten by each applyTemplate call; the result handler sends the value from the most
     * recent call.
     */
    public String templatePath;
    /**
     * A single ad object shared by every placeholder row; it stays null until NativeAdManager
     * delivers one.
     */
    public NativeAd nativeAd;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to the media picker helper; when it reports files, only the first
        // is used, and an empty array shows a not-found toast.
        PhotoUtils.getMediaPicker(this).handleActivityResult(requestCode, resultCode, data,
                this, new MediaPicker.Callback() {
                    @Override
                    public void onMediaFilesPicked(MediaFile[] mediaFiles) {
                        if (mediaFiles.length > 0) {
                            Uri uri = Uri.fromFile(mediaFiles[0].file);
                            // The editor is started from inside the ad callback, so it opens only
                            // after AdManager calls back.
                            AdManager.getInstance().showAd(ChrisTemplateSelection.this, () -> {
                                Intent intent = new Intent(ChrisTemplateSelection.this, ChrisEditMain.class);
                                intent.putExtra("isbg", true);
                                intent.putExtra("path", templatePath);
                                intent.putExtra("uri", uri);
                                intent.putExtra("template", 1);
                                // getIscut() is unboxed and narrowed to int, so a null value would
                                // throw here; 1L becomes 1.
                                intent.putExtra("iscut", (int) (long) selectedModel.getIscut());
                                intent.putExtra("isads", selectedModel.getIsads());
                                startActivity(intent);
                            }, true, false);
                        } else {
                            PhotoUtils.showMessageToast(ChrisTemplateSelection.this, getResources().getString(R.string.image_not_found));
                        }
                    }

                    @Override
                    public void onCanceled() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });

        // A second route, checked for every result as well: request code 23 with RESULT_OK carries
        // picked Uris in the "extra_result_selection" list.
        if (requestCode == 23 && resultCode == RESULT_OK) {
            // data is dereferenced directly, so this branch expects a non-null Intent carrying
            // that extra; only a non-null first entry is used.
            if (!data.getParcelableArrayListExtra("extra_result_selection").isEmpty() && data.getParcelableArrayListExtra("extra_result_selection").get(0) != null) {
                Uri uri = (Uri) data.getParcelableArrayListExtra("extra_result_selection").get(0);
                AdManager.getInstance().showAd(this, () -> {
                    Intent intent = new Intent(ChrisTemplateSelection.this, ChrisEditMain.class);
                    intent.putExtra("isbg", true);
                    intent.putExtra("path", templatePath);
                    intent.putExtra("uri", uri);
                    intent.putExtra("template", 1);
                    intent.putExtra("iscut", (int) (long) selectedModel.getIscut());
                    intent.putExtra("isads", selectedModel.getIsads());
                    startActivity(intent);
                }, true, false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.christ_templateselection_activity);
        // Stored for TemplateAdapter, which sizes each row from half this width to match the
        // two-column grid.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        ((TextView) findViewById(R.id.txt_title)).setText(getResources().getString(R.string.select_template));
        recyclerView = findViewById(R.id.rv_childview);
        progressBar = findViewById(R.id.progressbar);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        findViewById(R.id.img_back).setOnClickListener(view -> onBackPressed());
        // Posting runs the load on the UI thread after onCreate returns instead of during it.
        recyclerView.post(() -> {
            // With an expired cache, any cached list is shown at once (otherwise the spinner
            // appears), and a network refresh follows either way. With a fresh cache, the cache is
            // used, and the network is read only when nothing is cached.
            if (PhotoUtils.isDateExpired(StickerPrefs.getPrefString(getApplicationContext(), "TEMPLATETDATE"))) {
                if (StickerPrefs.getPrefObject(getApplicationContext(), "TEMPLATE") != null) {
                    loadCachedTemplates();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                loadTemplates();
            } else {
                if (StickerPrefs.getPrefObject(getApplicationContext(), "TEMPLATE") == null)
                    loadTemplates();
                else
                    loadCachedTemplates();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Closes any loading indicator left by an unfinished download before the activity is torn
        // down.
        PhotoUtils.dismissLoading();
        super.onDestroy();
    }

    public void applyTemplate(BackgroundModel model) {
        // Layout is <templatePath>/ChristmasTemplate/<id>/<id>. For id "t7", the zip is saved as
        // .../ChristmasTemplate/t7/t7.zip and extracted into .../ChristmasTemplate/t7.
        templatePath = MyApplication.instance.templatePath +
                "/" + "ChristmasTemplate" + "/" + model.getId() + "/" + model.getId();
        // After a download finishes, downloadTemplate calls this method again, and the
        // now-existing folder sends it down this branch.
        if (PhotoUtils.fileExists(templatePath)) {
            this.adsFlag = model.getIsads();
            PhotoUtils.dismissLoading();
            // Below Q, canHandleGallery() decides whether openGallery() is tried before the fallback picker. From Q on, openGallery()
            // is always tried. showAppOpenAd stays false while openGallery() handles picking and becomes
            // true again when the fallback opens.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (PhotoUtils.getMediaPicker(this).canHandleGallery()) {
                    MyApplication.showAppOpenAd = false;
                    if (!PhotoUtils.getMediaPicker(this).openGallery(this)) {
                        MyApplication.showAppOpenAd = true;
                        PhotoUtils.openMediaPicker(ChrisTemplateSelection.this);
                    }
                } else {
                    PhotoUtils.openMediaPicker(ChrisTemplateSelection.this);
                }
            } else {
                MyApplication.showAppOpenAd = false;
                if (!PhotoUtils.getMediaPicker(this).openGallery(this)) {
                    MyApplication.showAppOpenAd = true;
                    PhotoUtils.openMediaPicker(ChrisTemplateSelection.this);
                }
            }
        } else {
            // The parent folder <root>/ChristmasTemplate/<id> is created first because the zip is
            // written there and extracted in place.
            String filePath = MyApplication.instance.templatePath +
                    "/" + "ChristmasTemplate" + "/" + model.getId();
            PhotoUtils.ensureDir(filePath);
            // The indicator stays up until the download errors, warns, or extraction ends.
            PhotoUtils.showLoading(this);
            downloadTemplate(model.getUrl(), filePath, model.getId() + ".zip");
        }
    }

    public void loadTemplates() {
        // When offline, no request is made: the spinner is hidden and whatever list is already
        // shown stays.
        if (PhotoUtils.isNetworkConnected(getApplicationContext())) {
            // A single read with no live listener; orderByKey keeps the grid in the database's key
            // order.
            MyApplication.database.child("ChristmasPhotoEditor/ChristmasPicstoryTemplate").orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {
                    // As offline: the spinner goes; a cached list, if any, is already showing.
                    progressBar.setVisibility(View.INVISIBLE);
                    PhotoUtils.showMessageToast(ChrisTemplateSelection.this, getResources().getString(R.string.dataloadfailed));
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ArrayList<BackgroundModel> templateModels = new ArrayList<>();
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        // Firebase maps each child onto BackgroundModel through its properties.
                        BackgroundModel backgroundModel = child.getValue(BackgroundModel.class);
                        templateModels.add(backgroundModel);
                    }
                    // An empty result leaves the previous cache and its date untouched and shows
                    // nothing new.
                    if (templateModels.size() >= 1) {
                        StickerPrefs.putPrefObject(getApplicationContext(), "TEMPLATE", templateModels);
                        // This date is the one isDateExpired checks on the next launch.
                        StickerPrefs.putPrefString(getApplicationContext(), "TEMPLATETDATE", PhotoUtils.getCurrentDate());
                        showTemplates(templateModels);
                    }
                }
            });
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inserts placeholder rows into the given list itself, then replaces the adapter and hides the
     * spinner.
     */
    public void showTemplates(ArrayList<BackgroundModel> templateModels) {
        if (!MyApplication.adsRemoved) {
            // Starts an ad request now so that nativeAd may be ready by the time placeholder rows
            // bind.
            NativeAdManager.getInstance().showAd(ad -> nativeAd = ad, true);
            // insert a native ad placeholder ("nads") between the templates
            int count = 0;
            // size() is re-read on every pass, so the loop also walks the inserted rows. For eight
            // templates, indices 0–2 raise count to 3. A placeholder then goes in at index 3 and
            // count drops to -1. The next four templates bring count back to 3, and a second
            // placeholder lands at index 8. So the first ad follows three templates, each later
            // one follows four, and no placeholder is ever added after the last template.
            for (int i = 0; i < templateModels.size(); i++) {
                if (count == 3) {
                    BackgroundModel backgroundModel = new BackgroundModel();
                    backgroundModel.setTurl("nads");
                    templateModels.add(i, backgroundModel);
                    count = -1;
                } else {
                    count++;
                }
            }
        }
        // A new adapter is built on every call, so a network refresh after a cached display
        // replaces the whole grid.
        TemplateAdapter adapter = new TemplateAdapter(templateModels);
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
    }

    public void loadCachedTemplates() {
        // Unchecked cast of whatever StickerPrefs stored under "TEMPLATE"; a null or empty list
        // leaves the grid as it is.
        ArrayList<BackgroundModel> templateModels = (ArrayList<BackgroundModel>) StickerPrefs.getPrefObject(getApplicationContext(), "TEMPLATE");
        if (templateModels != null)
            if (templateModels.size() >= 1)
                showTemplates(templateModels);
    }

    /**
     * Uses two row types: 0 for templates and 1 for placeholder rows whose turl is "nads".
     */
    public final class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final ArrayList<BackgroundModel> models;
        public int itemHeight;

        public TemplateAdapter(ArrayList<BackgroundModel> models) {
            this.models = models;
            // Each row is half the screen width plus a fixed dimension; on a screen 1080 px wide
            // that is 540 px plus the dimension.
            this.itemHeight = (screenWidth / 2) + (int) getResources().getDimension(R.dimen.fourzero);
        }

        @Override
        public int getItemViewType(int position) {
            if (models.get(position).getTurl().equals("nads")) {
                // A missing ad is requested again here, but the result is only stored, so a
                // placeholder row shows it only when it is bound again.
                if (nativeAd == null) {
                    NativeAdManager.getInstance().showAd(ad -> nativeAd = ad, true);
                }
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.onlineitemlist_template, parent, false);
                return new TemplateHolder(v);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_list_item, parent, false);
                return new NativeAdHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TemplateHolder) {
                TemplateHolder templateHolder = (TemplateHolder) holder;
                RequestOptions options = new RequestOptions()
                        .centerCrop();
                templateHolder.imageView.setOnClickListener(v -> {
                    selectedModel = models.get(position);
                    // Templates whose isads equals 1 need a network connection, and on Android P
                    // and below also storage permission; any other value applies the template at
                    // once.
                    if (models.get(position).getIsads().equals(1L))
                        if (PhotoUtils.isNetworkConnected(getApplicationContext())) {
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                                if (PhotoUtils.hasStoragePermissionGranted(ChrisTemplateSelection.this)) {
                                    applyTemplate(models.get(position));
                                } else {
                                    PhotoUtils.requestStoragePermission(ChrisTemplateSelection.this);
                                }
                            } else {
                                applyTemplate(models.get(position));
                            }
                        } else {
                            Toast.makeText(ChrisTemplateSelection.this, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                        }
                    else
                        applyTemplate(models.get(position));
                });
                Glide.with(ChrisTemplateSelection.this).load(models.get(position).getTurl()).apply(options).into(templateHolder.imageView);
                // The same flag decides the buy icon; INVISIBLE keeps its space, so every row
                // keeps the same layout.
                if (models.get(position).getIsads().longValue() == 1L) {
                    templateHolder.buyIcon.setVisibility(View.VISIBLE);
                } else {
                    templateHolder.buyIcon.setVisibility(View.INVISIBLE);
                }
            } else if (holder instanceof NativeAdHolder) {
                NativeAdHolder nativeAdHolder = (NativeAdHolder) holder;
                // While no ad is loaded, the placeholder row is left unbound.
                NativeAd ad = nativeAd;
                if (ad != null) {
                    NativeAdView adView = nativeAdHolder.adView;
                    ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                    ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    // A main image, when present, is shown in the ImageView and the MediaView is
                    // hidden; otherwise the MediaView shows the media content.
                    if (ad.getMediaContent().getMainImage() != null) {
                        ((ImageView) adView.getImageView()).setImageDrawable(ad.getMediaContent().getMainImage());
                        adView.getMediaView().setVisibility(View.GONE);
                        adView.getImageView().setVisibility(View.VISIBLE);
                    } else {
                        adView.getMediaView().setMediaContent(ad.getMediaContent());
                        adView.getMediaView().setVisibility(View.VISIBLE);
                        adView.getImageView().setVisibility(View.GONE);
                    }
                    NativeAd.Image icon = ad.getIcon();
                    if (icon == null) {
                        adView.getIconView().setVisibility(View.INVISIBLE);
                    } else {
                        ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                        adView.getIconView().setVisibility(View.VISIBLE);
                    }

                    if (ad.getBody() == null) {
                        adView.getBodyView().setVisibility(View.GONE);
                    } else {
                        ((TextView) adView.getBodyView()).setText(ad.getBody());
                        adView.getBodyView().setVisibility(View.VISIBLE);
                    }
                    // Called after every asset view is filled, which registers the ad with this
                    // view.
                    adView.setNativeAd(ad);
                }
            }
        }

        @Override
        public int getItemCount() {
            return models.size();
        }

        public final class TemplateHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView imageView;
            public final ImageView buyIcon;

            public TemplateHolder(View itemView) {
                super(itemView);

                CardView cardView = itemView.findViewById(R.id.card_view);
                // Each card is forced to itemHeight, so both columns line up whatever the image
                // size.
                cardView.getLayoutParams().height = itemHeight;

                imageView = itemView.findViewById(R.id.ivImage);
                cardView.requestLayout();
                buyIcon = itemView.findViewById(R.id.iv_buy);
            }
        }

        public final class NativeAdHolder extends RecyclerView.ViewHolder {
            public NativeAdView adView;

            public NativeAdHolder(View view) {
                super(view);
                adView = view.findViewById(R.id.ad_view);

                // Registering the asset views lets the ad SDK attach clicks and tracking to them.
                adView.setMediaView(adView.findViewById(R.id.ad_media));
                adView.setImageView(view.findViewById(R.id.ad_media_image));

                // Register the view used for each individual asset.
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_icon));
            }
        }
    }

    /**
     * Saves url to dir/fileName and, after a successful extraction, calls applyTemplate again; a
     * null dir only shows a retry toast.
     */
    public void downloadTemplate(String url, final String dir, String fileName) {
        if (dir != null) {
            final String zipPath = dir + "/" + fileName;
            BaseDownloadTask task = FileDownloader.getImpl().create(url);
            task.setPath(zipPath);
            // Progress callbacks are configured here, but progress() does nothing with them.
            task.setCallbackProgressTimes(300);
            task.setMinIntervalUpdateSpeed(400);
            task.setListener(new FileDownloadListener() {
                @Override
                public void completed(BaseDownloadTask completedTask) {
                    // p7zipLibraryLoaded decides whether extraction runs in the callback or on a
                    // new thread. Only exit code 0 continues; any other code closes the loading
                    // indicator and shows a retry message.
                    if (MyApplication.p7zipLibraryLoaded) {
                        if (P7ZipApi.executeCommand(PhotoUtils.buildExtractCommand(zipPath, dir)) == 0) {
                            PhotoUtils.dismissLoading();
                            // Re-applies selectedModel, the last tapped template, which now finds
                            // its extracted folder.
                            applyTemplate(selectedModel);
                        } else {
                            PhotoUtils.dismissLoading();
                            Toast.makeText(getApplicationContext(), R.string.please_try_again, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Extraction runs off the callback thread here, and both outcomes are
                        // posted back to the UI thread.
                        new Thread(() -> {
                            if (P7ZipApi.executeCommand(PhotoUtils.buildExtractCommand(zipPath, dir)) == 0) {
                                runOnUiThread(() -> {
                                    PhotoUtils.dismissLoading();
                                    applyTemplate(selectedModel);
                                });
                            } else {
                                runOnUiThread(() -> {
                                    PhotoUtils.dismissLoading();
                                    Toast.makeText(getApplicationContext(), R.string.please_try_again, Toast.LENGTH_LONG).show();
                                });
                            }
                        }).start();
                    }
                }

                @Override
                public void error(BaseDownloadTask errorTask, Throwable t) {
                    // Shows the downloader's error message and closes the loading indicator;
                    // nothing is retried.
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                    PhotoUtils.dismissLoading();
                }

                @Override
                public void pending(BaseDownloadTask pendingTask, int soFarBytes, int totalBytes) {
                }

                @Override
                public void progress(BaseDownloadTask progressTask, int soFarBytes, int totalBytes) {
                }

                @Override
                public void paused(BaseDownloadTask pausedTask, int soFarBytes, int totalBytes) {
                }

                @Override
                public void warn(BaseDownloadTask warnTask) {
                    // A warning closes the loading indicator without starting extraction.
                    PhotoUtils.dismissLoading();
                }
            });
            task.start();
        } else {
            Toast.makeText(getApplicationContext(), R.string.please_try_again, Toast.LENGTH_LONG).show();
        }
    }
}
