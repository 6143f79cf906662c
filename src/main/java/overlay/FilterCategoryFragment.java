/*
 * Lists the filters of one category as a horizontal row of thumbnails and reports each tap to its
 * listener. onCreateView calls loadFilter when categoryName is set. loadFilter uses a dated copy
 * in StickerPrefs when one is present and not expired. Otherwise fetchFilters reads the category
 * from the remote database once, caches a non-empty result with today's date and calls
 * showFilters. showFilters puts a none entry first on page 0 and installs a BackgroundAdapter over
 * models, which lays out each item as an online or offline row by its isads flag. position,
 * categoryName and listener are set from outside before the view is created, or restored in
 * onCreate.
 */
package overlay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;
import com.zalnonor.photo.chrisphotoeditor.model.BackgroundModel;

import java.util.ArrayList;

import app.christmas.ui.StickerPrefs;
import app.photo.util.PhotoUtils;

/**
 * Shows the filters of the selected filter category.
 **/

public class FilterCategoryFragment extends Fragment {
    RecyclerView recyclerView;
    /**
     * The category whose filters are shown, set by loadFilter; it forms the cache keys and the
     * remote path, and it is passed with every tap.
     */
    private String filterName = "";
    /**
     * Index of this page in the category pager; only page 0 gets the none entry in showFilters.
     */
    int position;
    ProgressBar progressBar;
    String categoryName;
    /**
     * Receives each tapped item; set by the pager adapter or, after re-creation, by onCreate.
     */
    OverlayListener listener;
    private BackgroundAdapter adapter;
    /**
     * The adapter is built over this same list object, so clearing adapter.items in fetchFilters
     * empties the list last shown.
     */
    private ArrayList<BackgroundModel> models;
    /**
     * Both sides are read from one dimension, so every thumbnail is square; set in onCreateView
     * before any loading starts.
     */
    int itemWidth;
    int itemHeight;
    /**
     * Shown when there is no network; a tap on it retries the fetch.
     */
    private LinearLayout emptyView;

    /**
     * The cached list is used only while the date under the matching "date" key has not expired,
     * and a missing or expired entry goes to fetchFilters. Example: for name X the keys are
     * ChristmasPhotoEditor/FilterX and ChristmasPhotoEditor/FilterXdate. A cached but empty list
     * calls neither showFilters nor fetchFilters.
     */
    private void loadFilter(String name) {
        this.filterName = name;
        if (!PhotoUtils.isDateExpired(StickerPrefs.getPrefString(requireActivity(), "ChristmasPhotoEditor/Filter" + filterName + "date"))) {
            if (StickerPrefs.getPrefObject(getActivity(), "ChristmasPhotoEditor/Filter" + filterName) != null) {
                // A new list is filled from the cached one, so the none entry that showFilters
                // inserts goes into this new list rather than the cached one.
                models = new ArrayList<>();
                models.addAll((ArrayList<BackgroundModel>) StickerPrefs.getPrefObject(getActivity(), "ChristmasPhotoEditor/Filter" + filterName));
                if (models.size() >= 1) {
                    showFilters();
                }
            } else {
                fetchFilters();
            }
        } else {
            fetchFilters();
        }
    }

    /**
     * Without network it shows emptyView and returns before any request; a tap then calls
     * fetchFilters again, not loadFilter, so the cache is not checked again. With network it
     * clears the rows still on screen and shows the progress bar until a reply arrives.
     */
    private void fetchFilters() {
        boolean isNetwork = PhotoUtils.isNetworkConnected(getActivity());
        if (isNetwork) {
            emptyView.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.items.clear();
                adapter.notifyDataSetChanged();
            }
            progressBar.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setOnClickListener(v -> fetchFilters());
            return;
        }
        // A single read, not a live listener. The remote path has a slash after Filter, unlike the
        // cache keys, and ordering by key fixes the row order.
        MyApplication.database.child("ChristmasPhotoEditor/Filter/" + filterName).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // The reply can arrive after the fragment is detached; getString and getActivity
                // need it attached, so a late reply is dropped.
                if (!isAdded()) return;
                Toast.makeText(getActivity(), getString(R.string.dataloadfailed), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (!isAdded()) return;
                // A new list replaces models; the adapter keeps the old, cleared list until
                // showFilters builds a new adapter.
                models = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    BackgroundModel model = child.getValue(BackgroundModel.class);
                    models.add(model);
                }
                // Only a non-empty result is cached and shown. An empty one only hides the
                // progress bar.
                progressBar.setVisibility(View.GONE);
                if (models.size() >= 1) {
                    // The date is stored next to the list so that loadFilter can tell when this
                    // copy has expired.
                    StickerPrefs.putPrefString(getActivity(), "ChristmasPhotoEditor/Filter" + filterName + "date", PhotoUtils.getCurrentDate());
                    StickerPrefs.putPrefObject(getActivity(), "ChristmasPhotoEditor/Filter" + filterName, models);
                    showFilters();
                }
            }
        });
    }

    /**
     * Both callers reach this only with a non-empty models. On page 0 an entry with id "0" and url
     * "original" goes first, and OnlineFilterFragment.onSelected treats id "0" as a return to the
     * unfiltered image. Its isads of 0 makes it an offline row. Example: three fetched filters on
     * page 0 give four rows, with the none icon first.
     */
    private void showFilters() {
        progressBar.setVisibility(View.GONE);
        if (position == 0) {
            BackgroundModel noneEntry = new BackgroundModel();
            noneEntry.setId("0");
            noneEntry.setIsads(0L);
            noneEntry.setUrl("original");
            noneEntry.setTurl("file:///android_asset/none_icon.png");
            models.add(0, noneEntry);
        }
        // A fresh adapter each time, so the RecyclerView drops the previous one and its list.
        adapter = new BackgroundAdapter(models);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A page re-created from saved state gets its category back from the bundle and its listener
     * from the filter screen that holds the pager.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
            categoryName = savedInstanceState.getString("categoryName");
            listener = (OverlayListener) getParentFragment();
        }
    }

    /**
     * Only position and categoryName are saved, under the keys onCreate reads. The listener is not
     * saved; onCreate takes it from the parent fragment instead.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
        outState.putString("categoryName", categoryName);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view must be found before loadFilter, since both of its paths and showFilters
        // touch progressBar, emptyView and recyclerView. A null categoryName leaves the row empty.
        View view = inflater.inflate(R.layout.overlay_fragment, container, false);
        progressBar = view.findViewById(R.id.pboverlayCategory);
        recyclerView = view.findViewById(R.id.rvoverlayimage);
        emptyView = view.findViewById(R.id.no_internet_fragment);
        // A fixed size lets item changes skip re-measuring the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        itemWidth = (int) getResources().getDimension(R.dimen.sixzero);
        itemHeight = (int) getResources().getDimension(R.dimen.sixzero);
        if (categoryName != null)
            loadFilter(categoryName);
        return view;
    }

    /**
     * Rows whose isads is 1 use the online layout with a visible buy icon, and every other value
     * uses the offline layout. Both row types are sized to itemWidth by itemHeight and load their
     * thumbnail from turl through one Glide RequestManager tied to the activity.
     */
    class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<BackgroundModel> items;
        private final RequestManager requestManager;

        final class OfflineViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;

            public OfflineViewHolder(@NonNull View itemView) {
                super(itemView);
                RelativeLayout rlTop = itemView.findViewById(R.id.rl_top);
                // The row container is resized in code to the fragment's square item size,
                // whatever size the layout declares.
                rlTop.getLayoutParams().height = itemHeight;
                rlTop.getLayoutParams().width = itemWidth;
                rlTop.requestLayout();
                imageView = itemView.findViewById(R.id.ivImage);
            }
        }

        final class OnlineViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;
            private final ImageView buyIcon;

            public OnlineViewHolder(@NonNull View itemView) {
                super(itemView);
                buyIcon = itemView.findViewById(R.id.iv_buy);
                RelativeLayout rlTop = itemView.findViewById(R.id.rl_top);
                rlTop.getLayoutParams().height = itemHeight;
                rlTop.getLayoutParams().width = itemWidth;
                rlTop.requestLayout();
                imageView = itemView.findViewById(R.id.ivImage);
            }
        }

        /**
         * View type for isads 1. Every other isads maps to type 2, and onCreateViewHolder treats
         * every type except this one as offline.
         */
        int onlineViewType = 1;

        BackgroundAdapter(ArrayList<BackgroundModel> items) {
            this.items = items;
            requestManager = Glide.with(requireActivity());
        }

        @Override
        public int getItemViewType(int position) {
            BackgroundModel item = items.get(position);
            // Example: an isads of 1 gives type 1, and the none entry's 0 gives type 2.
            if (item.getIsads() == 1) {
                return onlineViewType;
            } else {
                return 2;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BackgroundModel item = items.get(position);
            if (holder instanceof OnlineViewHolder) {
                OnlineViewHolder onlineViewHolder = (OnlineViewHolder) holder;
                requestManager.load(item.getTurl()).centerCrop().into(onlineViewHolder.imageView);
                onlineViewHolder.buyIcon.setVisibility(View.VISIBLE);
                // The click reads the holder's adapter position at tap time, not the position it
                // was bound with, so it reports whatever item is in that slot when tapped.
                onlineViewHolder.imageView.setOnClickListener(v -> listener.onSelected(
                        items.get(holder.getAdapterPosition()), holder.getAdapterPosition(), filterName));

            } else {
                OfflineViewHolder offlineViewHolder = (OfflineViewHolder) holder;
                requestManager.load(item.getTurl()).centerCrop().into(offlineViewHolder.imageView);
                offlineViewHolder.imageView.setOnClickListener(v -> listener.onSelected(
                        items.get(holder.getAdapterPosition()), holder.getAdapterPosition(), filterName));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (onlineViewType == viewType) {
                return new OnlineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_pager_item_online, parent, false));
            }
            return new OfflineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_pager_item_offline, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


    }
}
