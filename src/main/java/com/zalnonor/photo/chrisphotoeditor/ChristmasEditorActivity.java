/*
 * Runs the photo editing screen. It loads a starting bitmap from the application's store or
 * through Glide from an image URI, and shows it in an EditorCanvasView sized to fit the screen
 * above the banner. Tools add filter, adjust, text, sticker, light-effect and overlay layers;
 * onToolSelected sets currentMode and onBackPressed unwinds fragments or panels back to mode 1.
 * Effect, overlay and sticker categories come from the Firebase database and are cached in
 * preferences with the current date. Effect and overlay items are stored in per-category folders,
 * downloading first when needed, and are then blended onto the canvas with a chosen PorterDuff
 * mode and opacity. Saving draws mainContainer into a bitmap, stores it in the application and
 * opens the result screen after an ad, showing a premium sheet first when the purchase icon is
 * visible.
 */
package com.zalnonor.photo.chrisphotoeditor;

import views.LayoutInflaters;

import app.christmas.ui.FontListFragment;
import app.christmas.ui.HelpViewFragment;
import app.christmas.ui.LightEffectFragment;
import app.christmas.ui.OverlayFragment;
import app.christmas.ui.StickerFragment;
import app.christmas.ui.StickerPrefs;
import app.christmas.ui.TextEditorFragment;

import app.ads.AdManager;
import app.ads.RewardedVideoManager;
import app.tasks.ActivityRunnable;
import overlay.OnlineFilterFragment;
import stickers.StickerView;
import photoeditor.EditorTouchView;
import paths.UrlBuilder;
import app.photo.util.EditorCallback;
import app.photo.util.ImageSizeTarget;
import app.photo.util.PhotoUtils;
import app.photo.util.PrefsHelper;
import drawing.EditorCanvasView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.ChristmasCreatedImage;
import com.zalnonor.photo.MyApplication;
import com.zalnonor.photo.chrisphotoeditor.adjust.AdjustFragment;
import com.zalnonor.photo.chrisphotoeditor.model.BackgroundModel;
import com.zalnonor.photo.chrisphotoeditor.model.CategoryModel;
import com.zalnonor.photo.christemplate.model.CategoryBackground;
import com.zalnonor.photo.inapppurchase.ChristmasPurchaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChristmasEditorActivity extends AppCompatActivity
        implements View.OnClickListener,
        OnlineFilterFragment.SaveCallback,
        ToolAdapter.ToolAdapterListener,
        EditorCallback,
        AdjustFragment.AdjustListener {
    /**
     * Static, so it is shared by every instance of this activity and outlives the instance that
     * used it. This class only reads it in cancelTouch and clears it to null when the editor
     * finishes from mode 1.
     */
    public static EditorTouchView sharedTouchView;
    /**
     * Copy of the chosen overlay item's png value; when it is 1, the overlay tab listener refuses
     * any tab whose value-map entry is 2.
     */
    public int overlayPngFlag = 0;
    /**
     * Copy of the chosen effect item's png value; when it is 1, the effect tab listener refuses
     * any tab whose value-map entry is 2.
     */
    public int effectPngFlag = 0;
    /**
     * Replaced as a whole by fetchStickerCategories or read back from the cached preference; the
     * tab strip and the sticker pager are built over the list held here when setupStickerPager
     * first runs.
     */
    public ArrayList<CategoryModel> stickerCategories;

    /**
     * Starts the purchase screen from the premium sheet; its result callback only refreshes the
     * purchase icon.
     */
    public ActivityResultLauncher<Intent> activityResultLauncher;

    /**
     * Its visibility is what the save button checks: when visible, the premium sheet opens before
     * saving.
     */
    public ImageView purchaseIcon;

    /**
     * Effect categories as pager pages; setupEffectPager hands this list to the adapter, and tab
     * titles read it by position.
     */
    public ArrayList<CategoryBackground> effectCategories;

    public ArrayList<CategoryBackground> overlayCategories;

    /**
     * Height in dp of the anchored adaptive banner, set in onCreate. It stays 0 when ads are
     * removed, and it is converted to px when canvasHeight is computed.
     */
    public int adHeight = 0;
    /**
     * Opacity of the chosen overlay category; applyOverlayImage moves the overlay slider to it
     * once the image is on the canvas. It is 100 until an overlay is applied.
     */
    public int overlayOpacity = 100;
    /**
     * Opacity of the chosen effect category; applyEffectImage moves the effect slider to it once
     * the image is on the canvas. It is 100 until an effect is applied.
     */
    public int effectOpacity = 100;
    /**
     * Bitmap the filter and adjust tools start from. save and onBitmapReady replace it with their
     * result, so edits build on each other.
     */
    public Bitmap currentBitmap;
    /**
     * Index into PhotoUtils.getBlendModes(). applyOverlay sets it from the item's mode and the
     * overlay tab listener from the tab position. applyOverlayImage selects the tab whose
     * value-map entry equals it.
     */
    public int overlayModeIndex;
    /**
     * Effect counterpart of overlayModeIndex: it is set by applyEffect and the effect tab
     * listener, and matched against the value map by applyEffectImage.
     */
    public int effectModeIndex;
    /**
     * True when the last bitmap given to save came with n == 1; it is one of the three inputs to
     * updatePurchaseIcon.
     */
    public boolean premiumFlag = false;
    /**
     * Blend modes for the canvas: setEffect and setOverlay receive them together with a new image,
     * and the tab listeners write them straight into editorView's fields.
     */
    public PorterDuffXfermode effectBlendMode;
    public PorterDuffXfermode overlayBlendMode;
    /**
     * Created only when ads are not removed and null otherwise, which is why onPause, onResume and
     * onDestroy test it.
     */
    public AdView adView;
    /**
     * Set from the argument of applyOverlay or applyEffect for the chosen item. Either flag being
     * true shows the purchase icon, unless ads are removed or the rewarded video was already
     * watched.
     */
    public boolean overlayVideoFlag = false;
    public boolean effectVideoFlag = false;
    public boolean featureFlag = false;
    /**
     * Drives the premium sheet (adDialogLayout). It is hidden at start and after each choice, and
     * the save button expands it when the purchase icon shows.
     */
    public BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    public String stickerText;
    public Typeface editorTypeface;
    public int stickerTextColor;
    public int stickerBackColor;
    public FrameLayout saveFrame;
    /**
     * Screen width in px. The canvas bitmap is scaled to fit within screenWidth by canvasHeight,
     * and sticker pages receive this value as deviceWidth.
     */
    public int screenWidth;
    public int frameSize;
    /**
     * Usable canvas height in px: the screen height minus two fivezero dimensions and the banner
     * allowance, as computed in onCreate.
     */
    public int canvasHeight;
    public LinearLayout adContainer;
    public RecyclerView categoryRecycler;
    public LinearLayout saveLayout;
    public RelativeLayout defaultTopBar;
    public RelativeLayout overlayToolbar;
    public RelativeLayout effectToolbar;
    /**
     * Holds the canvas frame plus every sticker that addStickerView adds. setupMainBitmap sizes it
     * to the scaled bitmap, and saveImage draws it, children included, into the saved picture.
     */
    public RelativeLayout mainContainer;
    public ViewPager2 stickerPager;
    public ViewPager2 overlayPager;
    public ViewPager2 effectPager;
    /**
     * Icon strip above the sticker pager; its selectedPosition is kept in step with the pager in
     * both directions.
     */
    public CategoryTabAdapter categoryTabAdapter;
    public LinearLayout noInternetStickerLayout;
    public LinearLayout noInternetOverlayLayout;
    public LinearLayout noInternetEffectLayout;
    public LinearLayout adDialogLayout;
    public ProgressBar stickerProgressBar;
    public ProgressBar mainProgressBar;
    public ProgressBar overlayProgressBar;
    public ProgressBar effectProgressBar;
    public TabLayout effectTabViewLayout;
    public TabLayout effectTabs;
    public TabLayout overlayTabs;
    public TabLayout overlayTabViewLayout;
    public SeekBarCompat effectSeekBar;
    public SeekBarCompat overlaySeekBar;
    /**
     * Sticker whose edit handles may be on; clearStickerEdit turns them off before another sticker
     * takes over and before saving.
     */
    public StickerView currentStickerView;
    /**
     * Draws the photo with its effect and overlay layers. It is replaced each time setupMainBitmap
     * or setupEditorView runs, and it is null until the first bitmap arrives, which is why the
     * listeners test it.
     */
    public EditorCanvasView editorView;
    public RelativeLayout topToolbar;
    public int overlayFlag;
    public int effectFlag;
    /**
     * Editing mode. 1 is the idle/default mode: back from mode 1 finishes the activity, and every
     * other mode falls back to 1. The numbers are set by onToolSelected: 2 filter, 3 stickers,
     * 4 adjust, 5 text, 6 light effects, 7 overlays.
     */
    public int currentMode = 1;
    /**
     * Pager adapters are created once, on the first non-empty category list; null means that pager
     * has not been set up yet, which the show and fetch methods test.
     */
    public StickerPagerAdapter stickerAdapter;
    public OverlayPagerAdapter overlayAdapter;
    public RelativeLayout bottomSheetLayout;
    public EffectPagerAdapter effectAdapter;


    /**
     * Static, so the activity is passed in explicitly. Scales composite to fit screenWidth by
     * canvasHeight and shows it in a new EditorCanvasView with base as the second layer, then
     * sizes and centres mainContainer to the scaled size. Unlike setupMainBitmap, it stores base,
     * not the scaled image, in currentBitmap. A null composite returns with nothing changed.
     */
    public static void setupEditorView(ChristmasEditorActivity activity, Bitmap composite, Bitmap base) {
        if (composite == null) return;

        Bitmap scaled = PhotoUtils.scaleBitmap(composite, activity.screenWidth, activity.canvasHeight);
        activity.editorView = new EditorCanvasView(activity, scaled, base, activity);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.mainContainer.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.height = scaled.getHeight();
        params.width = scaled.getWidth();
        activity.mainContainer.setLayoutParams(params);
        activity.mainContainer.requestLayout();
        // Clearing first keeps exactly one canvas in saveFrame; stickers live in mainContainer and
        // are not touched.
        activity.saveFrame.removeAllViews();
        activity.saveFrame.addView(activity.editorView);
        activity.currentBitmap = base;
    }

    /**
     * Adds a full-size StickerView for the bitmap to mainContainer and makes it the current
     * sticker. Its listener removes it on delete and raises it above its siblings on top. On edit,
     * it moves focus to it: the previous sticker's handles go off and any gesture on the shared
     * text view is cancelled.
     */
    public static void addStickerView(ChristmasEditorActivity activity, Bitmap bitmap) {
        StickerView stickerView = new StickerView(activity.getApplicationContext());
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                activity.mainContainer.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView view) {
                activity.clearStickerEdit();
                activity.currentStickerView = view;
                view.setInEdit(true);
                activity.cancelTouch();
            }

            @Override
            public void onTop(StickerView view) {
                view.bringToFront();
            }
        });
        // MATCH_PARENT lets the sticker be placed and touched anywhere over the picture.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        activity.mainContainer.addView(stickerView, params);
        activity.clearStickerEdit();
        activity.currentStickerView = stickerView;
        // Ends any gesture still being tracked by the shared text view.
        activity.cancelTouch();
    }

    /**
     * Receives the photo of the frame flow and hands it, on the UI thread, to ActivityRunnable
     * case 12, which loads the frame over it.
     */
    public static class FrameTarget extends CustomTarget<Bitmap> {
        public final ChristmasEditorActivity owner;

        public FrameTarget(ChristmasEditorActivity owner) {
            this.owner = owner;
        }

        @Override
        public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            owner.runOnUiThread(new ActivityRunnable(this, resource, 12));
        }

        @Override
        public final void onLoadFailed(Drawable drawable) {
            // A failed load only shows the image-not-found toast.
            PhotoUtils.showMessageToast(owner, owner.getResources().getString(R.string.image_not_found));
        }

        @Override
        public final void onLoadCleared(Drawable drawable) {
        }
    }

    /**
     * One instance per download. Routes each finished file by its tag to the effect or overlay
     * layer, and closes the loading dialog on errors and warnings.
     */
    private class DownloadListener extends FileDownloadListener {


        DownloadListener() {
        }

        /**
         * The tag arrives as an Object and is parsed from its string form; tags other than 1 and 2
         * fall through both checks and nothing is applied.
         */
        @Override
        public void completed(BaseDownloadTask request) {
            // tag 1 is the effect layer, tag 2 the overlay layer
            if (1 == Integer.parseInt(request.getTag().toString())) {
                applyEffectImage(request.getPath());
            } else if (2 == Integer.parseInt(request.getTag().toString())) {
                applyOverlayImage(request.getPath());
            }
        }

        @Override
        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        /**
         * Only closes the loading dialog; no file is applied.
         */
        @Override
        public void warn(BaseDownloadTask task) {
            PhotoUtils.dismissLoading();
        }

        @Override
        public void started(BaseDownloadTask task) {
        }

        /**
         * Shows the exception's message as a long toast, then closes the loading dialog that
         * applyEffect or applyOverlay opened.
         */
        @Override
        public void error(BaseDownloadTask task, Throwable th) {
            Toast.makeText(getApplicationContext(), th.getMessage(), Toast.LENGTH_LONG).show();
            PhotoUtils.dismissLoading();
        }

        @Override
        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }
    }


    /**
     * One LightEffectFragment page per effect category, keyed by the category name.
     */
    public static final class EffectPagerAdapter extends FragmentStateAdapter {
        public final ArrayList<CategoryBackground> categoryList;

        public EffectPagerAdapter(final FragmentActivity fragmentActivity, final ArrayList<CategoryBackground> list) {
            super(fragmentActivity);
            this.categoryList = list;
        }


        @Override
        public final Fragment createFragment(final int position) {
            // The category name is what goes under "category_id", and pagePosition gives the page
            // its own index in categoryList.
            String categoryName = this.categoryList.get(position).getCat_name();
            final LightEffectFragment fragment = new LightEffectFragment();
            final Bundle arguments = new Bundle();
            arguments.putString("category_id", categoryName);
            arguments.putInt("pagePosition", position);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public final int getItemCount() {
            return this.categoryList.size();
        }
    }

    /**
     * One OverlayFragment page per overlay category. Each created page is also recorded by
     * position in fragmentMap; append replaces any earlier entry at the same position.
     */
    public static final class OverlayPagerAdapter extends FragmentStateAdapter {
        public final ArrayList<CategoryBackground> categoryList;
        public SparseArray<Fragment> fragmentMap;

        public OverlayPagerAdapter(final FragmentActivity fragmentActivity, final ArrayList<CategoryBackground> list) {
            super(fragmentActivity);
            this.fragmentMap = new SparseArray<>();
            this.categoryList = list;
        }


        @Override
        public final Fragment createFragment(final int position) {
            // Same arguments as the effect pages: the category name under "category_id" and the
            // page index under "pagePosition".
            String categoryName = this.categoryList.get(position).getCat_name();
            final OverlayFragment fragment = new OverlayFragment();
            final Bundle arguments = new Bundle();
            arguments.putString("category_id", categoryName);
            arguments.putInt("pagePosition", position);
            fragment.setArguments(arguments);
            this.fragmentMap.append(position, fragment);
            return fragment;
        }

        @Override
        public final int getItemCount() {
            return this.categoryList.size();
        }
    }

    /**
     * Inner (not static) so createFragment can read the activity's screenWidth. There is one
     * StickerFragment per sticker category: the category id goes under "page_number", and the
     * screen width as it is when the page is created goes under "deviceWidth".
     */
    public final class StickerPagerAdapter extends FragmentStateAdapter {
        public final ArrayList<CategoryModel> categoryList;


        public StickerPagerAdapter(final FragmentActivity fragmentActivity, final ArrayList<CategoryModel> list) {
            super(fragmentActivity);
            this.categoryList = list;
        }


        @Override
        public final Fragment createFragment(final int position) {
            String categoryId = this.categoryList.get(position).getCat_id();
            int deviceWidth = screenWidth;
            final StickerFragment fragment = new StickerFragment();
            final Bundle arguments = new Bundle();
            arguments.putString("page_number", categoryId);
            arguments.putInt("deviceWidth", deviceWidth);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public final int getItemCount() {
            return this.categoryList.size();
        }
    }

    /**
     * Horizontal strip of category icons. selectedPosition marks the underlined icon. Tapping an
     * icon moves the sticker pager, and the pager callback in onCreate moves the underline back,
     * so each side updates the other.
     */
    public final class CategoryTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<CategoryModel> categories;
        public final RequestManager glideManager;
        public int selectedPosition;

        public CategoryTabAdapter(final ArrayList<CategoryModel> list) {
            this.selectedPosition = 0;
            this.categories = list;
            this.glideManager = Glide.with(ChristmasEditorActivity.this);
        }


        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            // Each bind sets the line's visibility both ways, because recycled holders keep the
            // state of an earlier position.
            if (this.selectedPosition == position) {
                categoryViewHolder.selectedLine.setVisibility(View.VISIBLE);
            } else {
                categoryViewHolder.selectedLine.setVisibility(View.INVISIBLE);
            }
            // Only a category titled exactly "Recent" shows the bundled recent icon; every other
            // category loads its image field through Glide.
            if (this.categories.get(position).getTitle().equals("Recent")) {
                Integer recentIcon = R.drawable.recent;
                RequestBuilder<Drawable> request = this.glideManager.asDrawable();
                request.load(recentIcon).into(categoryViewHolder.thumbnailView);
            } else {
                this.glideManager.load(this.categories.get(position).getImage()).into(categoryViewHolder.thumbnailView);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            return new CategoryViewHolder(LayoutInflaters.inflate(viewGroup, R.layout.tabview_sticker, viewGroup, false));
        }

        @Override
        public final int getItemCount() {
            return this.categories.size();
        }

        public final class CategoryViewHolder extends RecyclerView.ViewHolder {
            public View selectedLine;
            public ImageView thumbnailView;

            public CategoryViewHolder(final View view) {
                super(view);
                this.thumbnailView = (ImageView) view.findViewById(R.id.img_tabview);
                this.selectedLine = view.findViewById(R.id.selected_line);
                this.thumbnailView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View view) {
                        // getLayoutPosition is the tapped row's position as currently laid out.
                        // notifyDataSetChanged rebinds every row, so the underline leaves the old
                        // icon.
                        CategoryTabAdapter.this.selectedPosition = CategoryViewHolder.this.getLayoutPosition();
                        stickerPager.setCurrentItem(CategoryTabAdapter.this.selectedPosition);
                        CategoryTabAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Shows the bitmap as the only layer: it is scaled to fit screenWidth by canvasHeight and
     * drawn by a new EditorCanvasView with no base layer, and mainContainer is resized and centred
     * to match. currentBitmap becomes the scaled copy, so filters and adjustments work at display
     * size. A null bitmap returns and leaves the canvas as it was.
     */
    public final void setupMainBitmap(Bitmap bitmap) {
        if (bitmap == null) return;

        Bitmap scaled = PhotoUtils.scaleBitmap(bitmap, screenWidth, canvasHeight);
        editorView = new EditorCanvasView(this, scaled, null, this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainContainer.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.width = scaled.getWidth();
        params.height = scaled.getHeight();
        mainContainer.setLayoutParams(params);
        mainContainer.requestLayout();
        saveFrame.removeAllViews();
        saveFrame.addView(editorView);
        currentBitmap = scaled;
    }


    @Override
    public final void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        PhotoUtils.dismissLoading();
        super.onDestroy();
    }

    public final void clearStickerEdit() {
        if (currentStickerView != null) {
            currentStickerView.setInEdit(false);
        }
    }

    /**
     * Hides the spinner and, on the first call only, attaches the adapter and links the tab row to
     * the pager. Later calls leave the adapter and its list untouched. Tab titles are each
     * category's localized name for the locale stored in preferences.
     */
    public final void setupEffectPager() {
        this.effectProgressBar.setVisibility(View.INVISIBLE);
        if (effectAdapter == null) {
            this.effectAdapter = new EffectPagerAdapter(this, this.effectCategories);
            this.effectPager.setAdapter(this.effectAdapter);

            // With autoRefresh true, the mediator rebuilds the tabs when the adapter's data
            // changes; with smoothScroll true, tapping a tab animates the pager.
            new TabLayoutMediator(this.effectTabViewLayout, this.effectPager, true, true, (tab, pos) ->
                    tab.setText(PhotoUtils.getLocalizedBackgroundName(PrefsHelper.getLocalePref(this), effectCategories.get(pos)))).attach();
        }
    }

    /**
     * Overlay counterpart of setupEffectPager, using the overlay pager, tab row and categories.
     */
    public final void setupOverlayPager() {
        this.overlayProgressBar.setVisibility(View.INVISIBLE);
        if (overlayAdapter == null) {
            this.overlayAdapter = new OverlayPagerAdapter(this, this.overlayCategories);
            overlayPager.setAdapter(this.overlayAdapter);
            new TabLayoutMediator(this.overlayTabViewLayout, this.overlayPager, true, true, (tab, pos) ->
                    tab.setText(PhotoUtils.getLocalizedBackgroundName(PrefsHelper.getLocalePref(this), overlayCategories.get(pos)))).attach();
        }
    }

    /**
     * Stores the composed bitmap in the application under "SavedFinal". It does not write a file.
     * After the store, success or failure, an interstitial is shown and the result screen carries on
     * from there. The Boolean result is not read.
     */
    public final class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Bitmap... bitmaps) {

            Boolean result;

            try {
                MyApplication.instance.putBitmap("SavedFinal", bitmaps[0]);
                result = Boolean.TRUE;

            } catch (Exception e) {
                result = Boolean.FALSE;

            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            PhotoUtils.showLoading(ChristmasEditorActivity.this);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            PhotoUtils.dismissLoading();
            // The result screen is started inside the ad callback, so it opens only when AdManager
            // calls back.
            AdManager.getInstance().showAd(ChristmasEditorActivity.this, () -> startActivity(new Intent(ChristmasEditorActivity.this, ChristmasCreatedImage.class)), true, false);
        }
    }

    /**
     * Selects an effect item from the category at the given pager position. Files live in the
     * directory "<lightFxPath>/<category>", one file per item id. An existing file is applied
     * at once; otherwise it is downloaded with tag 1 and applied on completion. Blend mode, png
     * flag and video flag are set before the image arrives, so the purchase icon updates at once.
     * The loading dialog opened here is closed by applyEffectImage or by the download listener.
     */
    public final void applyEffect(final BackgroundModel item, final boolean effectVideoFlag, final String category, final int position) {
        PhotoUtils.showLoading(ChristmasEditorActivity.this);
        // The opacity belongs to the category at the pager position, not to the item. Position
        // must therefore be a valid index into effectAdapter's list, which requires the effect
        // pager to be set up already.
        this.effectOpacity = (int) this.effectAdapter.categoryList.get(position).getOpacity();
        final StringBuilder dirBuilder = new StringBuilder();
        dirBuilder.append(MyApplication.instance.lightFxPath);
        dirBuilder.append("/");
        dirBuilder.append(category);
        final String categoryDir = dirBuilder.toString();
        // Both branches set the same layer state. They differ only in whether the folder must be
        // created and whether a stored file can be reused. Example: category Snow and item id 7
        // look for <lightFxPath>/Snow/7; when that file exists, it is applied with no download.
        if (PhotoUtils.fileExists(categoryDir)) {
            this.effectVideoFlag = effectVideoFlag;
            final int mode = (int) item.getMode();
            this.effectPngFlag = (int) item.getPng();
            this.effectModeIndex = mode;
            // Here the item's mode indexes getBlendModes directly, while the tab listener first
            // maps a tab position through getValueMap.
            this.effectBlendMode = PhotoUtils.getBlendModes().get(this.effectModeIndex);
            this.updatePurchaseIcon();
            final StringBuilder fileBuilder = new StringBuilder();
            fileBuilder.append(categoryDir);
            fileBuilder.append("/");
            fileBuilder.append(item.getId());
            final String filePath = fileBuilder.toString();
            if (PhotoUtils.fileExists(filePath)) {
                this.applyEffectImage(filePath);
            } else {
                this.downloadBackground(item.getUrl(), categoryDir, item.getId(), 1);
            }
        } else {
            this.effectVideoFlag = effectVideoFlag;
            final int mode = (int) item.getMode();
            this.effectPngFlag = (int) item.getPng();
            this.effectModeIndex = mode;
            this.effectBlendMode = PhotoUtils.getBlendModes().get(this.effectModeIndex);
            this.updatePurchaseIcon();

            PhotoUtils.ensureDir(categoryDir);
            this.downloadBackground(item.getUrl(), categoryDir, item.getId(), 1);
        }
    }

    /**
     * Overlay counterpart of applyEffect. It uses overlayPath as the root directory and tag 2, so
     * the file ends up in applyOverlayImage.
     */
    public final void applyOverlay(final BackgroundModel item, final boolean overlayVideoFlag, final String category, final int position) {
        PhotoUtils.showLoading(ChristmasEditorActivity.this);
        // Same position rule as applyEffect: the opacity comes from overlayAdapter's list, so the
        // overlay pager must already exist.
        this.overlayOpacity = (int) this.overlayAdapter.categoryList.get(position).getOpacity();
        final StringBuilder dirBuilder = new StringBuilder();
        dirBuilder.append(MyApplication.instance.overlayPath);
        dirBuilder.append("/");
        dirBuilder.append(category);
        final String categoryDir = dirBuilder.toString();
        // As in applyEffect, the branches differ only in creating the folder and in reusing a
        // stored file; both set the same overlay state first.
        if (PhotoUtils.fileExists(categoryDir)) {
            this.overlayVideoFlag = overlayVideoFlag;
            final int mode = (int) item.getMode();
            this.overlayPngFlag = (int) item.getPng();
            this.overlayModeIndex = mode;
            this.overlayBlendMode = PhotoUtils.getBlendModes().get(this.overlayModeIndex);
            this.updatePurchaseIcon();
            final StringBuilder fileBuilder = new StringBuilder();
            fileBuilder.append(categoryDir);
            fileBuilder.append("/");
            fileBuilder.append(item.getId());
            final String filePath = fileBuilder.toString();
            if (PhotoUtils.fileExists(filePath)) {
                this.applyOverlayImage(filePath);
            } else {
                this.downloadBackground(item.getUrl(), categoryDir, item.getId(), 2);
            }
        } else {
            this.overlayVideoFlag = overlayVideoFlag;
            final int mode = (int) item.getMode();
            this.overlayPngFlag = (int) item.getPng();
            this.overlayModeIndex = mode;
            this.overlayBlendMode = PhotoUtils.getBlendModes().get(this.overlayModeIndex);
            this.updatePurchaseIcon();
            PhotoUtils.ensureDir(categoryDir);
            this.downloadBackground(item.getUrl(), categoryDir, item.getId(), 2);
        }
    }

    /**
     * Decides the icon in three steps. With ads removed it is hidden. Once the rewarded video has
     * been watched ("is_video_show" true), it is left as it is. Otherwise it shows if the overlay
     * video flag, the effect video flag or the premium flag is set. Example: an overlay with video
     * flag true followed by a plain effect keeps the icon, because overlayVideoFlag is still true.
     */
    public final void updatePurchaseIcon() {
        if (MyApplication.adsRemoved) {
            this.purchaseIcon.setVisibility(View.GONE);
        } else if (!PrefsHelper.getPrefBoolean(this.getApplicationContext(), "is_video_show")) {
            if (this.overlayVideoFlag || this.effectVideoFlag || this.premiumFlag) {
                this.purchaseIcon.setVisibility(View.VISIBLE);
            } else {
                this.purchaseIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads effect categories from the remote database. Each response replaces the whole list. The
     * list is cached, together with today's date, only when it is non-empty. An empty result leaves
     * the old cache and the spinner as they were; a cancelled one shows the no-internet panel.
     */
    public final void fetchEffectCategories() {
        noInternetEffectLayout.setVisibility(View.GONE);
        MyApplication.database.child("ChristmasPhotoEditor/LightFx/Category").orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public final void onDataChange(DataSnapshot snapshot) {
                // A new list is built on each response, so the earlier list object is never
                // changed in place.
                ChristmasEditorActivity.this.effectCategories = new ArrayList<CategoryBackground>();

                for (DataSnapshot child : snapshot.getChildren()) {
                    CategoryBackground categoryBackground = child.getValue(CategoryBackground.class);
                    ChristmasEditorActivity.this.effectCategories.add(categoryBackground);
                }


                if (ChristmasEditorActivity.this.effectCategories.size() >= 1) {
                    if (ChristmasEditorActivity.this.effectAdapter == null) {
                        ChristmasEditorActivity.this.setupEffectPager();
                    }

                    StickerPrefs.putPrefObject(ChristmasEditorActivity.this.getApplicationContext(), "CATEGORYDATAEFFECT", ChristmasEditorActivity.this.effectCategories);
                    StickerPrefs.putPrefString(ChristmasEditorActivity.this.getApplicationContext(), "EFFECTCATEGORYDATAPORTDATE", PhotoUtils.getCurrentDate());
                }


            }


            @Override
            public final void onCancelled(DatabaseError error) {
                effectProgressBar.setVisibility(View.INVISIBLE);
                noInternetEffectLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Overlay counterpart of fetchEffectCategories. It reads the Overlay/Category node and caches
     * under CATEGORYDATAOVERLAY with the date under OVERLAYCATEGORYDATAPORTDATE; a cancelled read
     * shows the overlay no-internet panel.
     */
    public final void fetchOverlayCategories() {
        noInternetOverlayLayout.setVisibility(View.GONE);
        MyApplication.database.child("ChristmasPhotoEditor/Overlay/Category").orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public final void onDataChange(DataSnapshot snapshot) {
                ChristmasEditorActivity.this.overlayCategories = new ArrayList<CategoryBackground>();

                for (DataSnapshot child : snapshot.getChildren()) {
                    CategoryBackground categoryBackground = child.getValue(CategoryBackground.class);
                    ChristmasEditorActivity.this.overlayCategories.add(categoryBackground);
                }


                if (ChristmasEditorActivity.this.overlayCategories.size() >= 1) {

                    if (ChristmasEditorActivity.this.overlayAdapter == null) {
                        ChristmasEditorActivity.this.setupOverlayPager();
                    }

                    StickerPrefs.putPrefObject(ChristmasEditorActivity.this.getApplicationContext(), "CATEGORYDATAOVERLAY", ChristmasEditorActivity.this.overlayCategories);
                    StickerPrefs.putPrefString(ChristmasEditorActivity.this.getApplicationContext(), "OVERLAYCATEGORYDATAPORTDATE", PhotoUtils.getCurrentDate());
                }
            }

            @Override
            public final void onCancelled(DatabaseError error) {
                overlayProgressBar.setVisibility(View.INVISIBLE);
                noInternetOverlayLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Sticker counterpart of fetchEffectCategories, using CategoryModel entries and
     * setupStickerPager. It caches under CATEGORYDATASTICKER with the date under
     * STICKERCATEGORYDATAPORTDATE.
     */
    public final void fetchStickerCategories() {
        noInternetStickerLayout.setVisibility(View.GONE);
        MyApplication.database.child("ChristmasPhotoEditor/Sticker/Category").orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public final void onDataChange(DataSnapshot snapshot) {
                ChristmasEditorActivity.this.stickerCategories = new ArrayList<>();

                for (DataSnapshot child : snapshot.getChildren()) {
                    CategoryModel categoryModel = child.getValue(CategoryModel.class);
                    ChristmasEditorActivity.this.stickerCategories.add(categoryModel);
                }


                if (ChristmasEditorActivity.this.stickerCategories.size() >= 1) {
                    if (stickerAdapter == null) {
                        setupStickerPager();
                    }
                    StickerPrefs.putPrefObject(ChristmasEditorActivity.this.getApplicationContext(), "CATEGORYDATASTICKER", ChristmasEditorActivity.this.stickerCategories);
                    StickerPrefs.putPrefString(ChristmasEditorActivity.this.getApplicationContext(), "STICKERCATEGORYDATAPORTDATE", PhotoUtils.getCurrentDate());
                }
            }

            @Override
            public final void onCancelled(DatabaseError error) {
                stickerProgressBar.setVisibility(View.INVISIBLE);
                noInternetStickerLayout.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * Chooses where effect categories come from. An expired cache date refetches at once. With no
     * cached list, it refetches only when the network is up, and otherwise shows the no-internet
     * panel. A cached list with no adapter yet builds the pager from the cache. An existing pager
     * only gets its spinner hidden.
     */
    public final void showEffectCategories() {
        effectProgressBar.setVisibility(View.VISIBLE);
        if (PhotoUtils.isDateExpired(StickerPrefs.getPrefString(getApplicationContext(), "EFFECTCATEGORYDATAPORTDATE"))) {
            fetchEffectCategories();
        } else if (StickerPrefs.getPrefObject(getApplicationContext(), "CATEGORYDATAEFFECT") == null) {
            if (showIfNoNetwork(noInternetEffectLayout, effectProgressBar)) {
                fetchEffectCategories();
            }
        } else if (effectAdapter == null) {
            effectCategories = new ArrayList<>();
            effectCategories = (ArrayList) StickerPrefs.getPrefObject(getApplicationContext(), "CATEGORYDATAEFFECT");
            setupEffectPager();
        } else {
            effectProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same four-way choice as showEffectCategories, for overlays with their own preference keys,
     * panel and spinner.
     */
    public final void showOverlayCategories() {
        this.overlayProgressBar.setVisibility(View.VISIBLE);
        if (PhotoUtils.isDateExpired(StickerPrefs.getPrefString(this.getApplicationContext(), "OVERLAYCATEGORYDATAPORTDATE"))) {
            this.fetchOverlayCategories();
        } else if (StickerPrefs.getPrefObject(this.getApplicationContext(), "CATEGORYDATAOVERLAY") == null) {
            if (showIfNoNetwork(noInternetOverlayLayout, overlayProgressBar)) {
                this.fetchOverlayCategories();
            }
        } else if (this.overlayAdapter == null) {
            this.overlayCategories = new ArrayList<CategoryBackground>();
            this.overlayCategories = (ArrayList<CategoryBackground>) StickerPrefs.getPrefObject(this.getApplicationContext(), "CATEGORYDATAOVERLAY");
            this.setupOverlayPager();
        } else {
            this.overlayProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same four-way choice as showEffectCategories, for stickers; the cached list is restored as
     * CategoryModel entries.
     */
    public final void showStickerCategories() {
        this.stickerProgressBar.setVisibility(View.VISIBLE);
        if (PhotoUtils.isDateExpired(StickerPrefs.getPrefString(this.getApplicationContext(), "STICKERCATEGORYDATAPORTDATE"))) {
            this.fetchStickerCategories();
        } else if (StickerPrefs.getPrefObject(this.getApplicationContext(), "CATEGORYDATASTICKER") == null) {
            if (showIfNoNetwork(noInternetStickerLayout, stickerProgressBar)) {
                this.fetchStickerCategories();
            }
        } else if (this.stickerAdapter == null) {
            this.stickerCategories = new ArrayList<CategoryModel>();
            this.stickerCategories = (ArrayList<CategoryModel>) StickerPrefs.getPrefObject(this.getApplicationContext(), "CATEGORYDATASTICKER");
            this.setupStickerPager();
        } else {
            this.stickerProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing when the list is null or empty, or when the activity is finishing, so no
     * adapter is attached to a closing screen. The first call builds the tab strip and the sticker
     * pager over the same list; later calls only notify both adapters.
     */
    public final void setupStickerPager() {
        stickerProgressBar.setVisibility(View.INVISIBLE);

        if (stickerCategories != null && stickerCategories.size() > 0) {
            if (isFinishing()) return;

            if (stickerAdapter == null) {
                categoryTabAdapter = new CategoryTabAdapter(stickerCategories);
                categoryRecycler.setAdapter(categoryTabAdapter);

                stickerAdapter = new StickerPagerAdapter(this, stickerCategories);
                stickerPager.setAdapter(stickerAdapter);
            } else {
                stickerAdapter.notifyDataSetChanged();
                categoryTabAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * The first argument is the download URL, the second the target directory, and tag the layer
     * number (1 effect, 2 overlay) that DownloadListener routes on. With no directory nothing is
     * requested; the user gets a toast and the loading dialog stays open.
     */
    public final void downloadBackground(String url, String directory, String id, int tag) {
        String filePath;
        if (directory != null) {
            filePath = UrlBuilder.build(directory, id);
        } else {
            Toast.makeText(this.getApplicationContext(), R.string.please_try_again, Toast.LENGTH_LONG).show();


            return;
        }
        // The task downloads url into filePath. When it finishes, completed hands getPath() of
        // this same task to the matching layer.
        BaseDownloadTask request = FileDownloader.getImpl().create(url);
        request.setPath(filePath);
        // Progress callbacks per download, passed straight to the task.
        request.setCallbackProgressTimes(300);
        // The library recalculates download speed at most once per 400 ms.
        request.setMinIntervalUpdateSpeed(400);
        // The tag is set before start(), so the listener always finds it.
        request.setTag(tag);
        // A new listener for each task; it keeps no state, and the tag carries the routing.
        request.setListener(new DownloadListener());
        request.start();
    }

    /**
     * Called with an edited bitmap. n == 1 marks the edit as premium, and that feeds the purchase
     * icon. The bitmap replaces the photo layer when one exists, otherwise the base layer.
     */
    @Override
    public final void save(final Bitmap bitmap, final int n) {
        // currentBitmap follows the latest result, so reopening filter or adjust starts from it.
        this.currentBitmap = bitmap;
        this.premiumFlag = (1 == n);
        // Only one of the two canvas layers is replaced; the other keeps what setupEditorView or
        // setupMainBitmap gave it.
        if (this.editorView.photoBitmap != null) {
            this.editorView.photoBitmap = bitmap;
        } else {
            this.editorView.baseBitmap = bitmap;
        }
        this.editorView.invalidate();
        this.updatePurchaseIcon();
    }

    @Override
    public final void onBitmapReady(final Bitmap bitmap) {
        this.currentBitmap = bitmap;
        if (this.editorView.photoBitmap != null) {
            this.editorView.photoBitmap = bitmap;
        } else {
            this.editorView.baseBitmap = bitmap;
        }
        this.editorView.invalidate();
    }

    /**
     * Decodes the effect file and gives it to the canvas with the current slider value and blend
     * mode, then moves the slider to the category's opacity. A SeekBar calls onProgressChanged
     * when setProgress changes its value, so the canvas opacity follows. Example: slider at 100,
     * category opacity 60: setEffect gets 100, then the listener sets effectOpacity to 60. The
     * loading dialog closes even when editorView is null.
     */
    public final void applyEffectImage(final String pathName) {
        Bitmap effectBitmap = BitmapFactory.decodeFile(pathName);
        PhotoUtils.dismissLoading();
        if (editorView != null) {
            editorView.setEffect(effectBitmap, this.effectSeekBar.getProgress(), this.effectBlendMode);
        }
        this.effectSeekBar.setProgress(this.effectOpacity);
        int i;
        // Selects the first tab whose value-map entry equals effectModeIndex; with no match, the
        // tab selection stays as it was. Selecting it fires the tab listener, which changes
        // nothing when effectModeIndex already equals that tab's position.
        for (i = 0; i < PhotoUtils.getValueMap().size(); ++i) {
            if (PhotoUtils.getValueMap().get(i) == this.effectModeIndex) {
                this.effectTabs.selectTab(this.effectTabs.getTabAt(i));
                break;
            }
        }
        // Queues one more redraw on the main thread after the slider and tab changes above.
        new Handler(Looper.getMainLooper()).post(() -> editorView.invalidate());
    }

    /**
     * Overlay counterpart of applyEffectImage. It uses the overlay slider, tabs and blend mode.
     */
    public final void applyOverlayImage(final String pathName) {
        Bitmap overlayBitmap = BitmapFactory.decodeFile(pathName);
        PhotoUtils.dismissLoading();
        if (editorView != null) {
            editorView.setOverlay(overlayBitmap, this.overlaySeekBar.getProgress(), this.overlayBlendMode);
        }
        this.overlaySeekBar.setProgress(this.overlayOpacity);
        int i;
        // Same search as in applyEffectImage, using overlayModeIndex and the overlay tab row.
        for (i = 0; i < PhotoUtils.getValueMap().size(); ++i) {
            if (PhotoUtils.getValueMap().get(i) == this.overlayModeIndex) {
                this.overlayTabs.selectTab(this.overlayTabs.getTabAt(i));

                break;
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> editorView.invalidate());
    }

    /**
     * Back is handled in priority order. First, any fragment in fl_texteditorfragment: popping it
     * returns to mode 1. The text editor also sets the window to full screen
     * (FLAG_FULLSCREEN). Closing the font list first saves the open text editor's text. With no
     * fragment, mode 1 finishes the activity. Any other mode hides the panels that belong to it
     * and returns to mode 1.
     */
    @Override
    public final void onBackPressed() {
        FragmentManager fm = this.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fl_texteditorfragment);
        if (fragment != null) {
            if (fragment instanceof TextEditorFragment) {
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.getSupportFragmentManager().popBackStack();
            } else if (fragment instanceof HelpViewFragment) {
                // The help view only pops itself; currentMode keeps its value.
                this.clearFragmentBackStack();
            } else if (fragment instanceof AdjustFragment) {
                this.clearFragmentBackStack();
                this.currentMode = 1;
            } else if (fragment instanceof OnlineFilterFragment) {
                this.clearFragmentBackStack();
                this.currentMode = 1;
            } else if (fragment instanceof FontListFragment) {
                // Found by the class-name tag that openTextEditor uses, so the text editor is
                // reached even while the font list sits above it.
                final TextEditorFragment textEditorFragment = (TextEditorFragment) this.getSupportFragmentManager().findFragmentByTag(TextEditorFragment.class.getName());
                if (textEditorFragment != null) {
                    textEditorFragment.saveText();
                }
                clearFragmentBackStack();
                this.currentMode = 1;
            }
        }
        else {
            int mode = this.currentMode;
            if (mode == 1) {
                // Cleared so the static field does not keep a view of this finishing screen.
                sharedTouchView = null;
                this.finish();
            } else {
                // Modes 2, 4 and 5 have no panel to hide here, because they work through
                // fragments, which the branch above pops.
                switch (mode) {
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                        currentMode = 1;
                        break;
                    case 3:
                        this.slideDown(this.bottomSheetLayout);
                        this.currentMode = 1;
                        break;
                    case 6:
                        // Undoes the setIsForUserImageSelected(1) that opening the light-effect
                        // tool set.
                        if (this.editorView != null) {

                            this.editorView.setIsForUserImageSelected(0);
                        }
                        this.slideDown(this.effectToolbar);
                        this.slideToolbarInvisible(this.topToolbar);
                        this.currentMode = 1;
                        break;
                    case 7:
                        if (this.editorView != null) {
                            this.editorView.setIsForUserImageSelected(0);
                        }
                        this.slideDown(this.overlayToolbar);
                        this.slideToolbarInvisible(this.topToolbar);
                        this.currentMode = 1;
                        break;
                    // onToolSelected never sets mode 10; here it only hides the top toolbar.
                    case 10:
                        this.slideToolbarInvisible(this.topToolbar);
                        this.currentMode = 1;
                        break;
                    // Any other number leaves currentMode as it is, so back changes nothing
                    // visible.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Opens the tapped tool. The mode numbers are the ones onBackPressed closes.
     */
    @Override
    public final void onToolSelected(final ToolAdapter.ToolType toolType) {
        switch (toolType) {
            case FILTER:
                currentMode = 2;
                final OnlineFilterFragment filterFragment = new OnlineFilterFragment();
                // The filter starts from currentBitmap and reports back through save, which also
                // sets the premium flag.
                filterFragment.originalBitmap = currentBitmap;
                filterFragment.callback = this;
                replaceFragment(filterFragment);
                break;
            case ADJUST:
                currentMode = 4;
                final AdjustFragment adjustFragment = new AdjustFragment();
                // Adjust starts from currentBitmap and reports through this activity as its
                // AdjustListener.
                adjustFragment.bitmap = currentBitmap;
                adjustFragment.callback = this;
                replaceFragment(adjustFragment);
                break;
            case LIGHTFX:
                currentMode = 6;
                showEffectCategories();
                slideUp(effectToolbar);
                slideToolbarVisible(topToolbar);
                // editorView must already exist here; onBackPressed undoes this 1.
                editorView.setIsForUserImageSelected(1);
                break;
            case OVERLAY:
                currentMode = 7;
                showOverlayCategories();
                slideUp(overlayToolbar);
                slideToolbarVisible(topToolbar);
                editorView.setIsForUserImageSelected(1);
                break;
            case STICKER:
                currentMode = 3;
                showStickerCategories();
                // Stickers use the bottom sheet and leave the top toolbar as it is.
                slideUp(bottomSheetLayout);
                break;
            case TEXT:
                currentMode = 5;
                openTextEditor(false);
                break;
        }
    }

    /**
     * Adds rather than replaces, so the canvas stays below and back reveals it again. Each call
     * pushes one back-stack entry named "Transaction".
     */
    public final void replaceFragment(final Fragment fragment) {
        this.getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_texteditorfragment, fragment, (String) null)
                .addToBackStack("Transaction")
                .commit();
    }

    /**
     * Pops only the topmost entry. popBackStack is asynchronous, so the fragment is removed after
     * this call returns.
     */
    public final void clearFragmentBackStack() {
        this.getSupportFragmentManager().popBackStack();
    }

    /**
     * isEdit reaches the fragment as "isEditNot". The class name is both fragment tag and
     * back-stack name, and onBackPressed uses it to find the editor under a font list.
     */
    public final void openTextEditor(final boolean isEdit) {
        final Fragment textEditorFragment = new TextEditorFragment();
        final Bundle arguments = new Bundle();
        arguments.putBoolean("isEditNot", isEdit);
        textEditorFragment.setArguments(arguments);
        this.getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_texteditorfragment, textEditorFragment, TextEditorFragment.class.getName())
                .addToBackStack(TextEditorFragment.class.getName())
                .commit();
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.christmas_editor_activity);
        System.gc();
        this.mainProgressBar = (ProgressBar) this.findViewById(R.id.progressbar);
        this.topToolbar = (RelativeLayout) this.findViewById(R.id.ll_e_topbar);
        this.defaultTopBar = (RelativeLayout) this.findViewById(R.id.lltopbar);
        this.stickerProgressBar = (ProgressBar) this.findViewById(R.id.pb_stickerview);
        this.effectSeekBar = (SeekBarCompat) this.findViewById(R.id.effect_Seek);
        this.overlaySeekBar = (SeekBarCompat) this.findViewById(R.id.overlay_Seek);
        this.overlayProgressBar = (ProgressBar) this.findViewById(R.id.progressbar_overlay);
        this.effectProgressBar = (ProgressBar) this.findViewById(R.id.progressbar_effect);
        this.mainContainer = (RelativeLayout) this.findViewById(R.id.rlMainTop);
        this.purchaseIcon = (ImageView) this.findViewById(R.id.ic_purchase);
        final ImageView topBarClose = (ImageView) this.findViewById(R.id.close_e_icon);
        final ImageView topBarDone = (ImageView) this.findViewById(R.id.ll_e_save);
        this.categoryRecycler = (RecyclerView) this.findViewById(R.id.tabview_category);
        this.stickerPager = (ViewPager2) this.findViewById(R.id.stickerpager);
        this.effectPager = (ViewPager2) this.findViewById(R.id.effectPager);
        this.overlayPager = (ViewPager2) this.findViewById(R.id.overlayPager);
        this.overlayToolbar = (RelativeLayout) this.findViewById(R.id.rl_overlay);
        this.effectToolbar = (RelativeLayout) this.findViewById(R.id.rl_effect);
        this.adContainer = (LinearLayout) this.findViewById(R.id.ll_adView);
        this.saveLayout = (LinearLayout) this.findViewById(R.id.ll_save);
        this.noInternetStickerLayout = (LinearLayout) this.findViewById(R.id.no_internet_sticker);
        this.noInternetOverlayLayout = (LinearLayout) this.findViewById(R.id.no_internet_overlay);
        this.noInternetEffectLayout = (LinearLayout) this.findViewById(R.id.no_internet_effect);
        this.saveFrame = (FrameLayout) this.findViewById(R.id.relSave);
        this.effectTabs = (TabLayout) this.findViewById(R.id.tab_effect);
        this.overlayTabs = (TabLayout) this.findViewById(R.id.tab_overlay);
        final RecyclerView toolRecycler = (RecyclerView) this.findViewById(R.id.rvPieceControl);
        // The tool strip calls back into onToolSelected with the tapped tool.
        toolRecycler.setAdapter(new ToolAdapter(this, this));
        ((ImageView) this.findViewById(R.id.close_icon)).setOnClickListener(this);
        this.noInternetStickerLayout.setOnClickListener(this);
        this.noInternetEffectLayout.setOnClickListener(this);
        this.noInternetOverlayLayout.setOnClickListener(this);
        this.saveLayout.setOnClickListener(this);
        topBarDone.setOnClickListener(this);
        topBarClose.setOnClickListener(this);
        this.effectTabViewLayout = (TabLayout) this.findViewById(R.id.tab_effect_view);
        this.overlayTabViewLayout = (TabLayout) this.findViewById(R.id.tab_overlay_view);
        this.adDialogLayout = (LinearLayout) this.findViewById(R.id.llcutcutdialogAds);
        // Horizontal, to fit the category icon strip.
        this.categoryRecycler.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), RecyclerView.HORIZONTAL, false));
        this.bottomSheetBehavior = BottomSheetBehavior.from(this.adDialogLayout);
        // The premium sheet stays hidden until a save needs it (expanded in onClick).
        this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // The banner gets an anchored adaptive size for the screen width in dp. Example: 1080 px
        // at density 2.625 gives 411 dp. adHeight keeps the ad's height in dp for the canvas
        // calculation below.
        if (!MyApplication.adsRemoved) {
            this.adView = new AdView(this);
            this.adView.setAdUnitId(MyApplication.remoteConfig.getString("CPE_S_banner"));
            this.adContainer.removeAllViews();
            this.adContainer.addView(this.adView);
            final AdRequest adRequest = new AdRequest.Builder().build();
            final Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            final AdSize anchoredAdaptiveBannerAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (displayMetrics.widthPixels / displayMetrics.density));
            this.adHeight = anchoredAdaptiveBannerAdSize.getHeight();
            this.adView.setAdSize(anchoredAdaptiveBannerAdSize);
            this.adView.loadAd(adRequest);
        }
        final ImageView stickerSheetClose = (ImageView) this.findViewById(R.id.ivCloseN);
        final DisplayMetrics screenMetrics = this.getResources().getDisplayMetrics();
        int adHeightOffset;
        if (!MyApplication.adsRemoved) {
            // Space reserved for the banner: the "five" dimension plus the banner height converted
            // from dp to px. For example, a 50 dp banner at density 3
            // takes 150 px.
            adHeightOffset = Math.round(this.getResources().getDimension(R.dimen.five)) + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.adHeight, this.getResources().getDisplayMetrics());
        } else {
            adHeightOffset = 0;
        }
        // Example: heightPixels 2000, fivezero 150 px and an offset of 160 px give 2000 − (150 +
        // 150 + 160) = 1540 px of canvas height.
        this.canvasHeight = screenMetrics.heightPixels - (Math.round(this.getResources().getDimension(R.dimen.fivezero)) + Math.round(this.getResources().getDimension(R.dimen.fivezero)) + adHeightOffset);
        this.screenWidth = screenMetrics.widthPixels;
        this.frameSize = this.screenWidth;
        if (this.getIntent().getBooleanExtra("isFromBlend", false)) {
            // Blend flow: Glide loads imageUri, scaled by ImageSizeTarget against the screen
            // width, and the bitmap is handed to setupMainBitmap; a failed load shows a toast.
            final RequestBuilder<Bitmap> blendRequest = Glide.with(this).asBitmap()
                    .load(this.getIntent().getStringExtra("imageUri")).transform(new ImageSizeTarget(this.screenWidth))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC));
            blendRequest.into(new CustomTarget<Bitmap>() {
                @Override
                public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // setupMainBitmap builds views, so it is run on the UI thread.
                    ChristmasEditorActivity.this.runOnUiThread(() -> setupMainBitmap(resource));
                }

                @Override
                public final void onLoadFailed(Drawable drawable) {
                    AppCompatActivity activity = ChristmasEditorActivity.this;
                    PhotoUtils.showMessageToast(activity, activity.getResources().getString(R.string.image_not_found));
                }

                @Override
                public final void onLoadCleared(Drawable drawable) {
                }
            });
        }
        // An image coming from the frame flow is loaded the same way. The progress bar stays
        // visible until FrameBitmapTarget has the frame.
        if (this.getIntent().getBooleanExtra("isFromFrame", false)) {
            mainProgressBar.setVisibility(View.VISIBLE);
            final RequestBuilder<Bitmap> frameRequest = Glide.with(this).asBitmap()
                    .load(this.getIntent().getStringExtra("imageUri")).transform(new ImageSizeTarget(this.screenWidth))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC));
            frameRequest.into(new FrameTarget(this));

        } else if (!this.getIntent().getBooleanExtra("isFromBlend", false)) {
            // Without either flag, the picture comes from the application's store under
            // "CreatedPic"; a null there leaves the canvas empty.
            setupMainBitmap(MyApplication.instance.getBitmap("CreatedPic"));
        }

        bottomSheetLayout = (RelativeLayout) this.findViewById(R.id.bottomsheet);

        stickerSheetClose.setOnClickListener(this);

        // The save hint is shown only while this preference is unset, and it is set right after
        // show; showOnce("case5") limits the bubble inside the library as well.
        if (!PrefsHelper.getPrefBoolean(this.getApplicationContext(), "IsBubbleOnceChris")) {
            final BubbleShowCaseBuilder bubbleBuilder = new BubbleShowCaseBuilder(this);
            bubbleBuilder.title(getResources().getString(R.string.instract_save_title));
            String subtitle = getResources().getString(R.string.instract_save_image);
            bubbleBuilder.description(subtitle);


            bubbleBuilder.targetView(this.saveLayout);
            bubbleBuilder.showOnce("case5");
            bubbleBuilder.show();
            PrefsHelper.setPrefBoolean(this.getApplicationContext(), "IsBubbleOnceChris", true);
        }
        // Pager to strip: the current page becomes the underlined icon and the strip scrolls to
        // it. setupStickerPager creates categoryTabAdapter together with the pager's adapter,
        // before any page can be selected.
        stickerPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                final CategoryTabAdapter categoryTabAdapter = ChristmasEditorActivity.this.categoryTabAdapter;
                categoryTabAdapter.selectedPosition = position;
                ChristmasEditorActivity.this.categoryRecycler.smoothScrollToPosition(position);
                categoryTabAdapter.notifyDataSetChanged();
            }
        });
        // One tab per name in the effect array, added to both the effect and the overlay rows, so
        // tab positions are the same in both and index getValueMap.
        final List<String> blendModeNames = Arrays.asList(this.getResources().getStringArray(R.array.effect));
        for (int i = 0; i < blendModeNames.size(); ++i) {
            this.effectTabs.addTab(this.effectTabs.newTab().setText(blendModeNames.get(i)));
        }
        this.effectTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {

                // Ignores the tab already in use. For a png item (effectPngFlag 1), a tab whose
                // value-map entry is 2 is refused: the tab looks selected, but the mode and canvas
                // stay as they were. Otherwise the position is stored, and the blend mode is
                // looked up through the value map and pushed to the canvas.
                if (ChristmasEditorActivity.this.effectModeIndex != tab.getPosition()) {
                    if (effectPngFlag != 1 || (PhotoUtils.getValueMap().get(tab.getPosition()) != 2)) {
                        ChristmasEditorActivity.this.effectModeIndex = tab.getPosition();
                        ChristmasEditorActivity.this.effectBlendMode = PhotoUtils.getBlendModes().get(PhotoUtils.getValueMap().get(tab.getPosition()));
                        if (ChristmasEditorActivity.this.editorView != null) {
                            ChristmasEditorActivity.this.editorView.effectBlendMode = effectBlendMode;
                            ChristmasEditorActivity.this.editorView.invalidate();
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
            }
        });
        for (int j = 0; j < blendModeNames.size(); ++j) {
            this.overlayTabs.addTab(this.overlayTabs.newTab().setText(blendModeNames.get(j)));
        }
        this.overlayTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {

                // Same rule as the effect row, using overlayPngFlag and the overlay fields.
                if (ChristmasEditorActivity.this.overlayModeIndex != tab.getPosition()) {
                    if ((overlayPngFlag != 1) || (PhotoUtils.getValueMap().get(tab.getPosition()) != 2)) {

                        ChristmasEditorActivity.this.overlayModeIndex = tab.getPosition();
                        ChristmasEditorActivity.this.overlayBlendMode = PhotoUtils.getBlendModes().get(PhotoUtils.getValueMap().get(tab.getPosition()));
                        if (ChristmasEditorActivity.this.editorView != null) {
                            ChristmasEditorActivity.this.editorView.overlayBlendMode = overlayBlendMode;
                            ChristmasEditorActivity.this.editorView.invalidate();
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
            }
        });
        // Writes the slider value straight into the canvas and redraws, both for user drags and
        // for setProgress calls from applyEffectImage.
        this.effectSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int effectOpacity, final boolean fromUser) {
                if (ChristmasEditorActivity.this.editorView != null) {
                    ChristmasEditorActivity.this.editorView.effectOpacity = effectOpacity;
                    ChristmasEditorActivity.this.editorView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });
        // Overlay counterpart of the effect slider listener, writing overlayOpacity.
        this.overlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int overlayOpacity, final boolean fromUser) {
                if (ChristmasEditorActivity.this.editorView != null) {
                    ChristmasEditorActivity.this.editorView.overlayOpacity = overlayOpacity;
                    ChristmasEditorActivity.this.editorView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });
        // Sets the starting icon state. The launcher's callback refreshes the icon when the
        // purchase screen returns, since a purchase can remove ads.
        this.updatePurchaseIcon();
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> updatePurchaseIcon());

        ((CoordinatorLayout) findViewById(R.id.cordinateview)).post(new Runnable() {
            @Override
            public void run() {
                slideToolbarInvisible(topToolbar);
                slideDown(overlayToolbar);
                slideDown(effectToolbar);

                slideDown(bottomSheetLayout);

            }
        });

    }

    /**
     * Slides the view down by its height while fading it out. Only when the animation ends is the
     * view set GONE and the default top bar shown.
     */
    public void slideToolbarInvisible(final View view) {
        view.animate().translationY((float) view.getHeight()).alpha(0.0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animator) {
                super.onAnimationEnd(animator);
                view.setVisibility(View.GONE);
                defaultTopBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Slides the view back to its place and fades it in; at the end it becomes VISIBLE and the
     * default top bar is hidden.
     */
    public void slideToolbarVisible(final View view) {
        view.animate().translationY(0.0f).alpha(1.0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animator) {
                super.onAnimationEnd(animator);
                view.setVisibility(View.VISIBLE);
                defaultTopBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Moves the view from its resting place down by its current height. getHeight is read at call
     * time, so a view not yet laid out moves by 0.
     */
    public void slideDown(final View view) {
        ObjectAnimator.ofFloat(view, "translationY", new float[] { 0.0f, (float) view.getHeight() }).start();
    }

    /**
     * Starts the view one height below its place and brings it back to 0.
     */
    public void slideUp(final View view) {
        ObjectAnimator.ofFloat(view, "translationY", new float[] { (float) view.getHeight(), 0.0f }).start();
    }

    /**
     * Sends ACTION_CANCEL at (0, 0) to the shared text view so any gesture it is tracking ends; it
     * returns at once when there is none.
     */
    public final void cancelTouch() {
        if (sharedTouchView == null) return;
        MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        sharedTouchView.dispatchTouchEvent(cancelEvent);
    }

    /**
     * Flattens the picture: turns off sticker and text handles, draws mainContainer with all its
     * children into an ARGB_8888 bitmap and passes it to SaveImageTask. The size is the
     * container's layout params, as set by setupMainBitmap or setupEditorView. createBitmap throws
     * when a width or height is 0 or less, and the catch turns that into the try-again toast.
     */
    public final void saveImage() {
        clearStickerEdit();
        cancelTouch();
        // The cancel reaches only the shared text; every other text's handles are hidden too.
        for (int i = 0; i < mainContainer.getChildCount(); i++) {
            if (mainContainer.getChildAt(i) instanceof EditorTouchView) {
                ((EditorTouchView) mainContainer.getChildAt(i)).showHandles = false;
            }
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(
                    mainContainer.getLayoutParams().width,
                    mainContainer.getLayoutParams().height,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            // Lays the container out at its current bounds so the children are in place before it
            // draws into the canvas.
            mainContainer.layout(
                    mainContainer.getLeft(), mainContainer.getTop(),
                    mainContainer.getRight(), mainContainer.getBottom());

            mainContainer.draw(canvas);
            mainContainer.setDrawingCacheEnabled(false);

            if (bitmap != null) {
                new SaveImageTask().execute(bitmap);
            } else {
                PhotoUtils.showMessageToast(this, getResources().getString(R.string.please_try_again));
            }

        } catch (Exception e) {
            e.printStackTrace();
            PhotoUtils.showMessageToast(this, getResources().getString(R.string.please_try_again));
        }
    }

    /**
     * Returns true and hides the panel when a network is connected. Otherwise it hides the
     * spinner, shows the panel and returns false, so the caller does not fetch.
     */
    public final boolean showIfNoNetwork(final View noInternetLayout, final View progressBar) {
        if (PhotoUtils.isNetworkConnected(this)) {
            noInternetLayout.setVisibility(View.GONE);
            return true;
        }
        progressBar.setVisibility(View.INVISIBLE);
        noInternetLayout.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.adView != null) {
            this.adView.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(final View view) {
        if (R.id.no_internet_sticker == view.getId()) {
            showStickerCategories();
        } else if (R.id.no_internet_effect == view.getId()) {
            showEffectCategories();
        } else if (R.id.no_internet_overlay == view.getId()) {

            showOverlayCategories();
        } else if (R.id.ivCloseN == view.getId()) {
            this.onBackPressed();
        } else if (R.id.close_e_icon == view.getId()) {

            this.onBackPressed();

        } else if (R.id.ll_e_save == view.getId()) {

            this.onBackPressed();
        }
        else if (R.id.ll_save == view.getId()) {
            // With ads removed, save runs at once. When the purchase icon shows, the premium sheet
            // opens with watch-video, buy and close choices; otherwise save runs at once. The
            // sheet's listeners are set anew on every tap and replace the earlier ones.
            if (MyApplication.adsRemoved) {
                saveImage();
            } else if (purchaseIcon.getVisibility() == View.VISIBLE) {
                final ImageView close = (ImageView) this.adDialogLayout.findViewById(R.id.iv_closedialog);
                final LinearLayout buyNow = (LinearLayout) this.adDialogLayout.findViewById(R.id.llbuynow);
                ((LinearLayout) this.adDialogLayout.findViewById(R.id.llwatchvideo)).setOnClickListener(v -> {
                    this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    RewardedVideoManager.getInstance().showAd(getApplicationContext(), new RewardedVideoManager.RewardedCallback() {
                        // earned is set by the reward callback while the ad shows and is read on
                        // dismissal, so closing the ad before the reward saves nothing.
                        boolean earned;

                        @Override
                        public void onRewardReady(RewardedAd ad) {
                            ad.show(ChristmasEditorActivity.this, reward -> earned = true);
                        }

                        @Override
                        public void onRewardUnavailable() {
                            PhotoUtils.showMessageToast(ChristmasEditorActivity.this, getResources().getString(R.string.loading_ads));
                        }

                        @Override
                        public void onRewardDismissed() {
                            if (earned) {
                                // The watched video is stored as "is_video_show", after which
                                // updatePurchaseIcon no longer shows the icon; then the picture is
                                // saved.
                                PrefsHelper.setPrefBoolean(getApplicationContext(), "is_video_show", true);
                                purchaseIcon.setVisibility(View.GONE);
                                saveImage();
                            }
                        }

                        @Override
                        public void onRewardFailed() {
                            PhotoUtils.showMessageToast(ChristmasEditorActivity.this, getResources().getString(R.string.videoloadfailed));
                        }
                    });
                });
                buyNow.setOnClickListener(v -> {
                    this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    // The purchase screen's result comes back through activityResultLauncher,
                    // which refreshes the icon.
                    activityResultLauncher.launch(new Intent(this, ChristmasPurchaseActivity.class));
                });
                // Taps on the sheet itself are swallowed so they don't reach the picture below.
                this.adDialogLayout.setOnClickListener(v -> { });
                close.setOnClickListener(v -> this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN));
                this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                saveImage();
            }
        } else if (R.id.close_icon == view.getId()) {
            this.onBackPressed();
        }
    }
}
