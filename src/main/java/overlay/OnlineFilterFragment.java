/*
 * Shows a preview of originalBitmap above tabs of filter categories, and each page is a
 * FilterCategoryFragment that reports taps back through onSelected. showCategories takes the
 * category list from a dated StickerPrefs copy or from one remote read, and setupPager builds the
 * pager and tabs once per view. A tapped filter's lookup image is read from a file under
 * filterPath, downloaded there first when absent. FilterRenderTask then applies it to
 * originalBitmap off the main thread and puts the result in the preview. Save hands the preview
 * bitmap and the chosen filter's isads flag to callback, then leaves through the back press.
 */
package overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;
import com.zalnonor.photo.chrisphotoeditor.model.BackgroundModel;
import com.zalnonor.photo.christemplate.model.CategoryBackground;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

import paths.UrlBuilder;
import app.christmas.ui.StickerPrefs;
import app.photo.util.PhotoUtils;

public class OnlineFilterFragment extends Fragment implements OverlayListener {
    /**
     * Receives the result; it is read only when save is tapped.
     */
    public SaveCallback callback;
    /**
     * The unfiltered image. It is shown when the view is created and again for the none entry, and
     * every render uses it as both input and alpha mask.
     */
    public Bitmap originalBitmap;
    ImageView previewView;
    public static final int DEFAULT_POSITION = 0;
    private ArrayList<CategoryBackground> categories;
    /**
     * Null until the pager is built, and it also serves as the marker that the current view's
     * pager exists.
     */
    private CategoryAdapter adapter;
    private ViewPager2 filterPager;
    private TabLayout tabLayout;
    public ProgressBar progressBar;
    /**
     * isads of the last chosen filter, 0 for the original; passed to callback on save.
     */
    private int selectedIsads = 0;
    private LinearLayout noInternetView;

    public OnlineFilterFragment() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.filterPager = view.findViewById(R.id.filterPager);
        this.progressBar = view.findViewById(R.id.progressbar_filter);
        this.noInternetView = view.findViewById(R.id.no_internet_filter);
        previewView = view.findViewById(R.id.preview);
        previewView.setImageBitmap(originalBitmap);
        tabLayout = view.findViewById(R.id.tab_filter_view);
        View imgSave = view.findViewById(R.id.imgSave);

        imgSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because this fragment fills the preview only through
                // setImageBitmap.
                callback.save(((BitmapDrawable) previewView.getDrawable()).getBitmap(), selectedIsads);
                // Save and close both leave this screen through the activity's back press.
                getActivity().onBackPressed();
            }
        });

        View imgClose = view.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // A retry runs the whole showCategories check again, so any cache written in the meantime
        // is used.
        noInternetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategories();
            }
        });
        // A new view's pager needs a new adapter.
        adapter = null;
        // Runs on every view creation. It builds the pager only while adapter is null, so a second
        // call on the same view only hides the progress bar.
        showCategories();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.online_filter_fragment, container, false);
    }

    /**
     * A valid cache builds the pager from it, or only hides the progress bar when the pager
     * already exists. With no cache the network is checked first, and noInternetView is shown when
     * offline. An expired date goes straight to fetchCategories without that network check.
     */
    private void showCategories() {
        progressBar.setVisibility(View.VISIBLE);
        if (!PhotoUtils.isDateExpired(StickerPrefs.getPrefString(getActivity(), "FILTERCATEGORYDATAPORTDATE"))) {
            if (StickerPrefs.getPrefObject(getActivity(), "CATEGORYDATAFILTER") != null) {
                if (adapter == null) {
                    categories = new ArrayList<>();
                    // The cached object is cast back to the list type that fetchCategories stored.
                    categories = (ArrayList<CategoryBackground>) StickerPrefs.getPrefObject(getActivity(), "CATEGORYDATAFILTER");
                    setupPager();
                } else
                    progressBar.setVisibility(View.INVISIBLE);
            } else {
                boolean isNetwork = PhotoUtils.isNetworkConnected(getActivity());
                if (isNetwork) {
                    noInternetView.setVisibility(View.GONE);
                    fetchCategories();
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    noInternetView.setVisibility(View.VISIBLE);
                }
            }

        } else {
            fetchCategories();
        }
    }

    /**
     * Loads the categories from the remote database. An empty result leaves the pager unbuilt and
     * the cache unchanged, and the progress bar stays visible.
     * A failed load shows the no-internet view, whose click retries.
     */
    private void fetchCategories() {
        noInternetView.setVisibility(View.GONE);
        // A single read of the category node ordered by key; that order becomes the tab and page
        // order.
        MyApplication.database.child("ChristmasPhotoEditor/Filter/Category").orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.INVISIBLE);
                noInternetView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                categories = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    CategoryBackground category = child.getValue(CategoryBackground.class);
                    categories.add(category);
                }

                // getActivity is checked because the reply can come after the fragment has left
                // its activity, in which case neither the pager nor the cache is touched. The
                // cache and its date are rewritten even when a pager already exists.
                if (categories.size() >= 1) {
                    if (getActivity() != null)
                        if (adapter == null)
                            setupPager();
                    if (getActivity() != null) {
                        StickerPrefs.putPrefObject(getActivity(), "CATEGORYDATAFILTER", categories);
                        StickerPrefs.putPrefString(getActivity(), "FILTERCATEGORYDATAPORTDATE", PhotoUtils.getCurrentDate());
                    }
                }
            }
        });

    }

    /**
     * Hides the progress bar on every call, but creates the adapter and the tab mediator only
     * while adapter is null. The two true flags make the tabs follow changes to the adapter's data
     * and make a tab tap scroll the pager smoothly. Tab titles read this fragment's categories
     * field when each tab is made, while the pages use the list given to CategoryAdapter.
     */
    private void setupPager() {
        progressBar.setVisibility(View.INVISIBLE);
        if (adapter == null) {
            adapter = new CategoryAdapter(this, categories);
            filterPager.setAdapter(adapter);
            new TabLayoutMediator(tabLayout, filterPager, true, true,
                    (tab, position) -> tab.setText(categories.get(position).getCat_name())).attach();
        }
    }

    /**
     * Callback for a filter tap. selectedIsads is set before the image is ready, so a save during
     * the download reports the new flag with the old preview. A file already cached under
     * filterPath/categoryName/id is used without downloading it again. The "original" entry (id
     * "0") shows originalBitmap.
     */
    public void onSelected(BackgroundModel model, int position, String categoryName) {
        // Id "0" is the none entry FilterCategoryFragment puts first on page 0; no file is read
        // and no loading dialog is shown.
        if ("0".equals(model.getId())) {
            this.selectedIsads = 0;
            previewView.setImageBitmap(originalBitmap);
            return;
        }
        PhotoUtils.showLoading(getActivity());
        // Example: category X and id 5 give the folder filterPath/X and the lookup file
        // filterPath/X/5.
        String path = MyApplication.instance.filterPath + "/" + categoryName;
        // A missing folder is created before the download, so the downloader has somewhere to
        // write the file.
        if (PhotoUtils.fileExists(path)) {
            // The (int)(long) cast unboxes the Long flag before narrowing it.
            this.selectedIsads = (int) (long) model.getIsads();
            String filePath = path + "/" + model.getId();
            if (PhotoUtils.fileExists(filePath)) {
                applyFilter(filePath);
            } else {
                downloadImage(model.getUrl(), path, model.getId());
            }
        } else {
            this.selectedIsads = (int) (long) model.getIsads();
            PhotoUtils.ensureDir(path);
            downloadImage(model.getUrl(), path, model.getId());
        }
    }

    /**
     * The loading dialog from onSelected is closed by error, by warn, or after completion through
     * applyFilter or the render task; pending, progress and paused do nothing.
     */
    private void downloadImage(String url, String path, String id) {
        if (path != null) {
            // The file path is built with UrlBuilder: the same path + "/" + id as the
            // check in onSelected.
            String filePath = UrlBuilder.build(path, id);
            BaseDownloadTask request = FileDownloader.getImpl().create(url);
            request.setPath(filePath);
            // Limits the task to 300 progress callbacks and to one speed update per 400 ms.
            request.setCallbackProgressTimes(300);
            request.setMinIntervalUpdateSpeed(400);
            request.setListener(new FileDownloadListener() {
                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void error(BaseDownloadTask task, Throwable error) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                    PhotoUtils.dismissLoading();
                }

                @Override
                protected void warn(BaseDownloadTask task) {
                    // warn ends this request without a file, so only the dialog is closed and the
                    // preview stays as it was.
                    PhotoUtils.dismissLoading();
                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    // The task's path is the filePath set above, so the new file is decoded from
                    // there.
                    String filePath = task.getPath();
                    applyFilter(filePath);
                }
            });
            request.start();
        } else {
            Toast.makeText(getActivity(), R.string.please_try_again, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * The file is decoded as the lookup image. If it cannot be decoded or originalBitmap is null,
     * the dialog is closed here and the preview is unchanged; otherwise the render task closes it.
     */
    private void applyFilter(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap != null && originalBitmap != null) {
            new FilterRenderTask().execute(bitmap);
        } else {
            PhotoUtils.dismissLoading();
        }
    }

    /**
     * One FilterCategoryFragment per category. Each gets this fragment as its listener and its
     * category name, which names both its remote path and its cache key.
     */
    private class CategoryAdapter extends FragmentStateAdapter {

        private final ArrayList<CategoryBackground> categories;

        public CategoryAdapter(Fragment fragment, ArrayList<CategoryBackground> categories) {
            // Built on this fragment, so every page is a child fragment of it; that is what lets
            // FilterCategoryFragment.onCreate take getParentFragment as its listener after
            // re-creation.
            super(fragment);
            this.categories = categories;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            String categoryName = categories.get(position).getCat_name();
            FilterCategoryFragment fragment = new FilterCategoryFragment();
            // These are plain field writes, not arguments; a page the system re-creates gets
            // position and categoryName from its saved state instead.
            fragment.position = position;
            fragment.listener = OnlineFilterFragment.this;
            fragment.categoryName = categoryName;
            return fragment;
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }

    /**
     * This fragment passes selectedIsads as the int argument.
     */
    public interface SaveCallback {
        public void save(Bitmap bitmap, int position);
    }

    /**
     * Applies the downloaded lookup image to originalBitmap, at the original's size. onPostExecute then
     * keeps that result only where originalBitmap is opaque.
     */
    private class FilterRenderTask extends AsyncTask<Bitmap, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            // The application context, as the fragment may be detached by then.
            GPUImage gpuImage = new GPUImage(MyApplication.instance);
            GPUImageLookupFilter filter = new GPUImageLookupFilter();
            // bitmaps[0] is the downloaded lookup image; each colour of originalBitmap is mapped
            // through it.
            filter.setBitmap(bitmaps[0]);
            gpuImage.setFilter(filter);
            // originalBitmap is read when the task runs, not when the filter was tapped.
            return gpuImage.getBitmapWithFilterApplied(originalBitmap);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            Paint paint = new Paint();
            // Same size as originalBitmap, with an alpha channel so that clear areas stay clear.
            Bitmap blended = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(blended);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(originalBitmap, 0, 0, null);
            // SRC_IN draws each result pixel scaled by the alpha already on the canvas, which is
            // the original's. Example: where the original's alpha is 0 the output is clear, at 255
            // it is the full filtered colour, and at 128 it is the filtered colour at about half
            // alpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(result, 0, 0, paint);
            // onPostExecute runs on the main thread, so the preview is set and the dialog closed
            // here.
            previewView.setImageBitmap(blended);
            PhotoUtils.dismissLoading();
        }

        @Override
        protected void onPreExecute() {
        }
    }

}
