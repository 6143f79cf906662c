/*
 * The photo from the app's "CreatedPic" slot is drawn over a chosen background into one bitmap
 * shown in the editor view. Backgrounds come from the database in pages of PAGE_SIZE, newest
 * first, with selectedFid as the anchor for the next page. Tapping a thumbnail loads the full
 * image through Glide and recomposes. The two seek bars change modeIndex and opacity and recompose
 * on each change. With a premium background, saving opens a bottom sheet offering a video or a
 * purchase instead of saving right away.
 */
package com.zalnonor.photo.chrisblend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;
import com.zalnonor.photo.inapppurchase.ChristmasPurchaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.ads.AdManager;
import app.blend.ui.ActivityStateClickListener;
import app.blend.ui.AnimatedPanelClickListener;
import app.blend.ui.BackClickListener;
import app.blend.ui.BackgroundListLoadListener;
import app.blend.ui.BlendToggleClickListener;
import app.blend.ui.ConnectionGatedClickListener;
import app.blend.ui.EditorOpenListener;
import app.blend.ui.HideOptionClickListener;
import app.blend.ui.HideOverlayClickListener;
import app.blend.ui.PanelToggleClickListener;
import app.blend.ui.SaveImageClickListener;
import app.blend.ui.ShowOptionClickListener;
import app.photo.util.PhotoUtils;
import app.photo.util.PrefsHelper;

/**
 * Blends the cropped photo ("CreatedPic") over a background picked from the paged online list, then
 * saves the picture as "CreatedPic" and opens the editor after the interstitial.
 */
public class ChristmasBlendActivity extends AppCompatActivity {
    /**
     * Database path read by both the first and the following pages.
     */
    public static final String BLEND_PATH = "ChristmasPhotoEditor/Blend";
    /**
     * Page size; loadNextPage asks for one more child to cover its anchor.
     */
    public static final int PAGE_SIZE = 4;

    public BottomSheetBehavior<View> bottomSheet;
    /**
     * isLoading blocks a second page request while one is running. hasMore must stay true for the
     * scroll listener to page further. premium is set from the selected background's isshowads.
     */
    public boolean videoPending, rewardEarned, isLoading, hasMore = true, isOptionShown, premium;
    public String selectedFid;
    public ArrayList<BackgroundModel> backgroundList = new ArrayList<>();
    public BackgroundAdapter adapter;
    public View optionsPanel, bottomPanel, overlayView, topBar, progressView, editorView;
    public ImageView purchaseIcon;
    public Bitmap photo, background;
    /**
     * modeIndex indexes PhotoUtils.getBlendModes(); opacity is a percent, starting at 60.
     */
    public int modeIndex = 0, opacity = 60;
    public ActivityResultLauncher<Intent> purchaseLauncher, cropLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.christmas_blend_activity);
        optionsPanel = findViewById(R.id.ll_blend_modes);
        bottomPanel = findViewById(R.id.ll_bg_panel);
        overlayView = findViewById(R.id.tv_blend_hint);
        topBar = findViewById(R.id.ll_blend_bar);
        progressView = findViewById(R.id.pb_background);
        editorView = findViewById(R.id.iv_blend);
        purchaseIcon = findViewById(R.id.ic_purchase);
        // The unlock sheet (watch a video or buy) starts hidden and can be hidden again.
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.llcutcutdialogAds));
        bottomSheet.setHideable(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));
        SaveImageClickListener save = new SaveImageClickListener(this);
        // With a premium background, saving first opens the unlock sheet, unless the blend bar is
        // showing; otherwise it saves directly.
        findViewById(R.id.ll_save).setOnClickListener(v -> {
            if (purchaseIcon.getVisibility() == View.VISIBLE && topBar.getVisibility() != View.VISIBLE) {
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                save.onClick(v);
            }
        });
        findViewById(R.id.ll_background).setOnClickListener(new ConnectionGatedClickListener(this));
        findViewById(R.id.iv_close_panel).setOnClickListener(new PanelToggleClickListener(this));
        findViewById(R.id.ll_blend_option).setOnClickListener(new ShowOptionClickListener(this));
        editorView.setOnClickListener(new HideOptionClickListener(this));
        findViewById(R.id.tv_blend_mode).setOnClickListener(new AnimatedPanelClickListener(this));
        findViewById(R.id.tv_blend_done).setOnClickListener(new BlendToggleClickListener(this));
        overlayView.setOnClickListener(new HideOverlayClickListener(this));
        findViewById(R.id.llwatchvideo).setOnClickListener(new ActivityStateClickListener(this, 0));
        findViewById(R.id.iv_closedialog).setOnClickListener(new ActivityStateClickListener(this, 1));
        findViewById(R.id.llbuynow).setOnClickListener(v -> {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            purchaseLauncher.launch(new Intent(this, ChristmasPurchaseActivity.class));
        });
        findViewById(R.id.ll_crop).setOnClickListener(v -> recrop());
        // The purchase result only recomputes the icon, which is hidden once
        // MyApplication.adsRemoved is true.
        purchaseLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), r -> updatePurchaseIcon());
        // A cancelled crop keeps the current photo.
        cropLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), r -> {
            if (r.getResultCode() == RESULT_OK) {
                setPhoto(MyApplication.instance.getBitmap("CreatedPic"));
            }
        });

        SeekBar opacityBar = findViewById(R.id.sb_blend_opacity);
        opacityBar.setProgress(opacity);
        // The opacity bar uses the SeekBar default maximum of 100, matching the percent.
        opacityBar.setOnSeekBarChangeListener(new SeekChange(false));
        SeekBar modeBar = findViewById(R.id.sb_blend_mode);
        // The mode bar's range of 0 to size-1 maps each progress value straight to an index in the
        // blend-mode list.
        modeBar.setMax(PhotoUtils.getBlendModes().size() - 1);
        modeBar.setOnSeekBarChangeListener(new SeekChange(true));

        RecyclerView list = findViewById(R.id.rv_background);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new BackgroundAdapter();
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Asks for the next page only at the right end of the strip, with no request
                // running, more pages expected and an anchor known. selectedFid is null until
                // loadBackgrounds returns a non-empty page.
                if (!recyclerView.canScrollHorizontally(1) && !isLoading && hasMore && selectedFid != null) {
                    loadNextPage();
                }
            }
        });
        // Starts from the photo the previous screen stored in the app's "CreatedPic" slot.
        setPhoto(MyApplication.instance.getBitmap("CreatedPic"));
    }

    /** Sizes the editor view to the photo's aspect within the screen, then draws the blend. */
    public void setPhoto(Bitmap bitmap) {
        photo = bitmap;
        // The view gets the screen width and the photo's aspect ratio, capped at two thirds of the
        // screen height.
        int w = getResources().getDisplayMetrics().widthPixels;
        int maxH = getResources().getDisplayMetrics().heightPixels * 2 / 3;
        int h = w * photo.getHeight() / photo.getWidth();
        // Example: a 1080x2400 screen gives maxH 1600. A 1000x2000 photo gives h 2160, which is
        // too tall, so w becomes 1600*1000/2000 = 800 and h becomes 1600.
        if (h > maxH) {
            w = maxH * photo.getWidth() / photo.getHeight();
            h = maxH;
        }
        ViewGroup.LayoutParams params = editorView.getLayoutParams();
        // At least 1 pixel each, since compose passes these sizes to Bitmap.createBitmap, which
        // rejects zero.
        params.width = Math.max(1, w);
        params.height = Math.max(1, h);
        editorView.setLayoutParams(params);
        compose();
    }

    /** The background fills the view; the photo is drawn over it with the chosen mode and opacity. */
    public void compose() {
        // The output size comes from the layout params that setPhoto set, not from the measured
        // view, so it is known before layout.
        int w = editorView.getLayoutParams().width, h = editorView.getLayoutParams().height;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Without a background the photo is drawn alone with a plain paint.
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, w, h), paint);
            // Percent to alpha: 60 gives 60*255/100 = 153.
            paint.setAlpha(opacity * 255 / 100);
            paint.setXfermode(PhotoUtils.getBlendModes().get(modeIndex));
        }
        // Both layers are stretched to the full w by h, so the background does not keep its own
        // aspect ratio.
        canvas.drawBitmap(photo, null, new Rect(0, 0, w, h), paint);
        ((ImageView) editorView).setImageBitmap(out);
    }

    public final class SeekChange implements SeekBar.OnSeekBarChangeListener {
        final boolean mode;

        SeekChange(boolean mode) {
            this.mode = mode;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Both bars share this class; the flag picks which field receives the progress, and
            // every change recomposes at once.
            if (mode) {
                modeIndex = progress;
            } else {
                opacity = progress;
            }
            compose();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public Animation showAnimation() {
        return AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
    }

    public Animation hideAnimation() {
        return AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
    }

    public void hideView(View view) {
        view.startAnimation(hideAnimation());
        // The fade-out is started before hiding, and INVISIBLE keeps the panel's space in the
        // layout.
        view.setVisibility(View.INVISIBLE);
    }

    /** First page: the newest PAGE_SIZE backgrounds, newest first; selectedFid is the oldest key. */
    public void loadBackgrounds() {
        // isLoading blocks the scroll listener until this answer or the error arrives.
        isLoading = true;
        progressView.setVisibility(View.VISIBLE);
        MyApplication.database.child(BLEND_PATH).orderByKey().limitToLast(PAGE_SIZE).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A first page replaces whatever list was shown.
                backgroundList.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    BackgroundModel model = child.getValue(BackgroundModel.class);
                    if (model != null) {
                        // limitToLast returns the last PAGE_SIZE keys in ascending order;
                        // inserting each at 0 reverses them, so keys a, b, c, d become d, c, b, a.
                        backgroundList.add(0, model);
                    }
                }
                // The last element is the oldest, and its fid anchors the next page; an empty
                // result leaves null, which stops paging.
                selectedFid = backgroundList.isEmpty() ? null : backgroundList.get(backgroundList.size() - 1).getFid();
                isLoading = false;
                progressView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                showLoadError();
            }
        });
    }

    /** Next page: the PAGE_SIZE keys before selectedFid (the anchor comes back too and is dropped). */
    public void loadNextPage() {
        isLoading = true;
        progressView.setVisibility(View.VISIBLE);
        // endAt includes the anchor itself, so asking for PAGE_SIZE + 1 children leaves room for
        // up to PAGE_SIZE older ones.
        MyApplication.database.child(BLEND_PATH).orderByKey().endAt(selectedFid).limitToLast(PAGE_SIZE + 1)
                .addListenerForSingleValueEvent(new BackgroundListLoadListener(this));
    }

    public void showLoadError() {
        // Clears isLoading so scrolling can retry the page after a failure.
        isLoading = false;
        progressView.setVisibility(View.GONE);
        PhotoUtils.showMessageToast(this, getString(R.string.please_try_again));
    }

    /** A premium background shows the purchase icon unless ads are removed or a video was watched. */
    public void updatePurchaseIcon() {
        // Locked only when all three hold: a premium background, ads not removed, and no
        // "is_video_show" flag saved.
        boolean locked = premium && !MyApplication.adsRemoved && !PrefsHelper.getPrefBoolean(getApplicationContext(), "is_video_show");
        purchaseIcon.setVisibility(locked ? View.VISIBLE : View.GONE);
    }

    public void selectBackground(BackgroundModel model) {
        // A missing isshowads counts as free.
        premium = model.getIsshowads() != null && model.getIsshowads() == 1;
        updatePurchaseIcon();
        // The spinner stays until Glide delivers the full image or fails.
        progressView.setVisibility(View.VISIBLE);
        Glide.with(this).asBitmap().load(model.getFimgurl()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                progressView.setVisibility(View.GONE);
                // The previous background stays in use until the new one arrives.
                background = resource;
                compose();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                showLoadError();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /** After the rewarded video: the background is unlocked, so the save goes on. */
    public void proceedAfterReward() {
        updatePurchaseIcon();
        // Runs the same save as the save button, with the editor view as the clicked view.
        new SaveImageClickListener(this).onClick(editorView);
    }

    /** Crops the current photo again; the crop screen returns it in "CreatedPic". */
    public void recrop() {
        try {
            // The same cache file is overwritten on every recrop.
            File file = new File(getCacheDir(), "blend_photo.png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG keeps any transparency in the photo; the quality value of 100 is ignored for
            // PNG.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra("imageUri", Uri.fromFile(file));
            intent.putExtra("isFromEdit", true);
            cropLauncher.launch(intent);
        } catch (Exception e) {
            // Any failure in writing the file or starting the crop ends in a toast, and the photo
            // is left unchanged.
            PhotoUtils.showMessageToast(this, getString(R.string.please_try_again));
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the unlock sheet first, then the background panel, and only after that
        // leaves the screen.
        if (bottomSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (bottomPanel.getVisibility() == View.VISIBLE) {
            hideView(bottomPanel);
        } else {
            super.onBackPressed();
        }
    }

    /** Closes the blend bar (and its mode panel). */
    public static void closePanel(ChristmasBlendActivity activity) {
        activity.isOptionShown = false;
        refreshOptions(activity);
    }

    public static void refreshOptions(ChristmasBlendActivity activity) {
        // Opening shows only the bar; closing hides both the bar and its mode panel.
        activity.topBar.setVisibility(activity.isOptionShown ? View.VISIBLE : View.GONE);
        if (!activity.isOptionShown) {
            activity.optionsPanel.setVisibility(View.GONE);
        }
    }

    public final class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            PhotoUtils.showLoading(ChristmasBlendActivity.this);
        }

        @Override
        protected Boolean doInBackground(Bitmap... bitmaps) {
            // Stores the bitmap in the app's "CreatedPic" slot off the main thread; the result is
            // always true.
            MyApplication.instance.putBitmap("CreatedPic", bitmaps[0]);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            PhotoUtils.dismissLoading();
            AdManager.getInstance().showAd(ChristmasBlendActivity.this, new EditorOpenListener(ChristmasBlendActivity.this), true, false);
        }
    }

    public final class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.LoadViewHolder> {
        public final class LoadViewHolder extends RecyclerView.ViewHolder {
            public final View loadingView;
            public final ImageView image;

            LoadViewHolder(View itemView) {
                super(itemView);
                loadingView = itemView.findViewById(R.id.progressbar);
                image = itemView.findViewById(R.id.ivImage);
            }
        }

        @Override
        public LoadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LoadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blend_background, parent, false));
        }

        @Override
        public void onBindViewHolder(LoadViewHolder holder, int position) {
            BackgroundModel model = backgroundList.get(position);
            // Each bind shows the spinner again, since holders are reused; the thumbnail loads
            // with a ThumbnailLoadListener given this holder.
            holder.loadingView.setVisibility(View.VISIBLE);
            Glide.with(ChristmasBlendActivity.this).load(model.getFthumburl()).listener(new ThumbnailLoadListener(holder)).into(holder.image);
            // The click captures the model bound here, so it selects that background even if the
            // list changes later.
            holder.itemView.setOnClickListener(v -> selectBackground(model));
        }

        @Override
        public int getItemCount() {
            return backgroundList.size();
        }
    }
}
