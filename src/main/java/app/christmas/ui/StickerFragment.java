/*
 * Shows a four-column grid of sticker images for one category, named by the "page_number"
 * argument, and hands a tapped sticker to the editor activity as a bitmap. onCreateView finds the
 * views, works out the cell size and calls loadSubCategory. That method reuses the list cached in
 * StickerPrefs unless its saved date has expired or nothing is cached. Otherwise fetchStickers
 * reads the category once from the Firebase database, caches a non-empty result with the current
 * date and sets the adapter. With no network, or when the read is cancelled, a retry view is shown
 * that calls the fetch again when tapped.
 */
package app.christmas.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import app.photo.util.PhotoUtils;
import views.LayoutInflaters;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;
import com.zalnonor.photo.chrisphotoeditor.ChristmasEditorActivity;
import com.zalnonor.photo.chrisphotoeditor.model.CategoryModel;

import java.util.ArrayList;

public class StickerFragment extends Fragment {
    public static final int defaultPosition = 0;
    public LinearLayout noInternetView;
    /**
     * Pixel side of each square sticker cell. It stays 0 when the fragment has no arguments.
     */
    public int itemSize;
    public ProgressBar progressBar;
    public RecyclerView subCategoryList;
    /**
     * Holds the current category's stickers for both load paths. The adapter keeps a reference to
     * this same list object.
     */
    public ArrayList<CategoryModel> categories;
    public String pageNumber = null;

    public final void fetchStickers(String category) {
        if (PhotoUtils.isNetworkConnected(getContext())) {
            noInternetView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // Children are read once, ordered by key, so later database changes do not refresh the
            // grid.
            MyApplication.database.child("ChristmasPhotoEditor/Sticker/" + category).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public final void onDataChange(DataSnapshot response) {
                    // A non-empty list is cleared in place, which also empties the list the
                    // current adapter is holding.
                    if (categories != null && categories.size() > 0)
                        categories.clear();
                    else
                        categories = new ArrayList<>();

                    for (final DataSnapshot childSnapshot : response.getChildren()) {
                        final CategoryModel model = new CategoryModel();
                        model.setId(childSnapshot.getKey());
                        // Each child's key becomes the id, and the string form of its value
                        // becomes the image source that Glide later loads.
                        model.setImage(childSnapshot.getValue().toString());
                        categories.add(model);
                    }
                    progressBar.setVisibility(View.GONE);
                    // On an empty result the date and cache are left unchanged and no adapter is
                    // set.
                    if (categories != null && categories.size() > 0) {
                        // The category is appended straight after "Sticker" with no slash, so
                        // category "snow" gives the keys "ChristmasPhotoEditor/Stickersnow" and
                        // "ChristmasPhotoEditor/Stickersnowdate". loadSubCategory reads the same
                        // keys, so the two places must change together.
                        StickerPrefs.putPrefString(getActivity(), "ChristmasPhotoEditor/Sticker" + category + "date",
                                PhotoUtils.getCurrentDate());
                        StickerPrefs.putPrefObject(getActivity(), "ChristmasPhotoEditor/Sticker" + category, categories);
                        StickerAdapter adapter = new StickerAdapter(categories);
                        subCategoryList.setAdapter(adapter);
                    }

                }

                @Override
                public final void onCancelled(DatabaseError error) {
                    progressBar.setVisibility(View.GONE);
                    noInternetView.setVisibility(View.VISIBLE);
                    // Each tap repeats the whole fetch for the same category, so the user can
                    // retry until a read succeeds.
                    noInternetView.setOnClickListener(v -> fetchStickers(category));
                }
            });
        } else {
            noInternetView.setVisibility(View.VISIBLE);
            noInternetView.setOnClickListener(v -> fetchStickers(category));
        }
    }

    public final void loadSubCategory(String category) {
        requireActivity();
        // The date check comes first, so an expired date triggers a refetch even when a cached
        // list exists.
        if (PhotoUtils.isDateExpired(StickerPrefs.getPrefString(requireActivity(), "ChristmasPhotoEditor/Sticker" + category + "date"))) {
            fetchStickers(category);
        } else if (StickerPrefs.getPrefObject(getActivity(), "ChristmasPhotoEditor/Sticker" + category) != null) {
            categories = new ArrayList<>();
            // The cached object is cast unchecked to a list of CategoryModel and copied into a new
            // list. If that list is empty, no adapter is set.
            categories.addAll((ArrayList<CategoryModel>) StickerPrefs.getPrefObject(getActivity(), "ChristmasPhotoEditor/Sticker" + category));
            if (categories.size() >= 1) {
                StickerAdapter adapter = new StickerAdapter(categories);
                subCategoryList.setAdapter(adapter);
            }
        } else {
            fetchStickers(category);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_layout, container, false);

        progressBar = view.findViewById(R.id.pbSubCategory);
        noInternetView = view.findViewById(R.id.no_internet_fragment);
        subCategoryList = view.findViewById(R.id.rvSubCategory);

        // Without arguments pageNumber stays null and nothing is loaded.
        if (getArguments() != null) {
            pageNumber = getArguments().getString("page_number");
            // The width is split into four columns to match the grid, then the "four" dimension
            // (already in px) is taken off each cell. For example, a 1080 width with an 8 px
            // result gives 270 - 8 = 262.
            itemSize = (getArguments().getInt("deviceWidth") / 4) - (int) getResources().getDimension(R.dimen.four);
        }

        // The four spans match the division by 4 used for itemSize.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);

        subCategoryList.setHasFixedSize(true);
        subCategoryList.setNestedScrollingEnabled(false);
        subCategoryList.setLayoutManager(layoutManager);
        if (pageNumber != null)
            loadSubCategory(pageNumber);

        return view;
    }


    @Override
    public final void onPause() {
        super.onPause();
    }

    public final class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<CategoryModel> items;

        public StickerAdapter(ArrayList<CategoryModel> items) {
            this.items = items;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflaters.inflate(parent, R.layout.item_sub_category, parent, false);
            return new StickerViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            StickerViewHolder holder = (StickerViewHolder) viewHolder;
            CategoryModel model = items.get(position);
            // Loads the thumbnail into the cell, tied to the host activity's lifecycle.
            com.bumptech.glide.Glide.with(getActivity()).load(model.getImage()).into(holder.image);

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The host must be a ChristmasEditorActivity. The position is read at click
                    // time with getLayoutPosition, so a recycled holder uses the item it now
                    // shows.
                    ChristmasEditorActivity activity = (ChristmasEditorActivity) getActivity();
                    String url = items.get(holder.getLayoutPosition()).getImage();
                    // The activity goes back before the full image has loaded, and the request
                    // keeps its own reference to the activity.
                    activity.onBackPressed();
                    // The request uses the application context so it is not tied to the screen
                    // being closed. submit() loads with no view target.
                    com.bumptech.glide.Glide.with(activity.getApplicationContext()).load(url).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide, and no sticker is
                            // added.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            // The callback may run off the UI thread, so adding the sticker view
                            // is posted with runOnUiThread.
                            activity.runOnUiThread(() -> ChristmasEditorActivity.addStickerView(activity, bitmap));
                            // Returning false lets Glide also deliver the resource to its target
                            // as usual.
                            return false;
                        }
                    }).submit();
                }
            });
        }

        @Override
        public final int getItemCount() {
            // The count follows the shared list, so the list must not change without notifying the
            // adapter.
            return this.items.size();
        }

        public final class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;

            public StickerViewHolder(View itemView) {
                super(itemView);

                image = itemView.findViewById(R.id.ivSubCategory);
                // Forces each cell to a square of itemSize, so a 1080 px width with an 8 px
                // dimension gives 262 by 262.
                image.getLayoutParams().height = itemSize;
                image.getLayoutParams().width = itemSize;
                image.requestLayout();
            }
        }
    }
}
