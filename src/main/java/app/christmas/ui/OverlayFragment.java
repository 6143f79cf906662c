/*
 * Shows one page of overlay thumbnails for a category in a horizontal list and applies the tapped
 * overlay to ChristmasEditorActivity. onCreateView reads the category and page from the arguments.
 * loadCategory then chooses between the list cached in StickerPrefs and a one-shot Firebase query,
 * and showOverlays builds the adapter. Fetched lists are cached per category together with the
 * fetch date, and an expired date forces a new fetch. Page 0 also offers a none entry that removes
 * the overlay.
 */
package app.christmas.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.zalnonor.photo.chrisphotoeditor.ChristmasEditorActivity;

import app.photo.util.PhotoUtils;
import views.LayoutInflaters;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;
import com.zalnonor.photo.chrisphotoeditor.model.BackgroundModel;

import java.util.ArrayList;

public class OverlayFragment extends Fragment {
    /**
     * Thumbnail box size, with both values taken from the sevenzero dimension. Both stay 0 when no
     * arguments are given.
     */
    public int thumbHeight;
    public int thumbWidth;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    /**
     * The list shown on screen. The adapter is built on this same list object, so clearing the
     * adapter's items also empties this list.
     */
    public ArrayList<BackgroundModel> models;
    public String categoryId = null;
    public int pagePosition;
    public OverlayAdapter adapter;
    public String category = "";
    public LinearLayout noInternetView;

    public final void loadCategory(String category) {
        this.category = category;
        // requireActivity throws IllegalStateException when the fragment is not attached, which
        // stops the load early in that case.
        requireActivity();
        // The keys join the prefix and the category without a separator. For category xmas, the
        // date is stored under ChristmasPhotoEditor/Overlayxmasdate and the list under
        // ChristmasPhotoEditor/Overlayxmas.
        if (PhotoUtils.isDateExpired(StickerPrefs.getPrefString(requireActivity(), "ChristmasPhotoEditor/Overlay" + this.category + "date"))) {
            fetchOverlays();
        } else if (StickerPrefs.getPrefObject(getActivity(), "ChristmasPhotoEditor/Overlay" + this.category) != null) {
            // showOverlays inserts into this copy, not into the cached object. An empty cached
            // list shows nothing and leaves the progress bar as it is.
            this.models = new ArrayList<>();
            this.models.addAll((ArrayList<BackgroundModel>) StickerPrefs.getPrefObject(getActivity(), "ChristmasPhotoEditor/Overlay" + this.category));
            if (this.models.size() >= 1) {
                showOverlays();
            }
        } else {
            fetchOverlays();
        }

    }

    public final void fetchOverlays() {
        if (PhotoUtils.isNetworkConnected(getActivity())) {
            noInternetView.setVisibility(View.GONE);

            // The old thumbnails are removed while the new query runs, which also empties models,
            // since it is the same list.
            if (adapter != null) {
                adapter.items.clear();
                adapter.notifyDataSetChanged();
            }
            progressBar.setVisibility(View.VISIBLE);
            MyApplication.database
                    .child("ChristmasPhotoEditor/Overlay/" + category)
                    .orderByKey()
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public final void onCancelled(DatabaseError error) {
                            // The reply can arrive after the fragment is detached; it is then
                            // ignored rather than touching views and resources without a host.
                            if (!isAdded()) return;
                            Toast.makeText(getActivity(), getString(R.string.dataloadfailed), Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public final void onDataChange(DataSnapshot response) {
                            if (!isAdded()) return;
                            models = new ArrayList<>();
                            for (final DataSnapshot childSnapshot : response.getChildren()) {
                                final BackgroundModel model = childSnapshot.getValue(BackgroundModel.class);
                                models.add(model);
                            }
                            // The date and the list are stored only when the response has at least
                            // one child. An empty response therefore caches nothing, and only the
                            // progress bar is hidden.
                            progressBar.setVisibility(View.GONE);
                            if (models.size() >= 1) {
                                // Both entries are written before showOverlays inserts the none
                                // entry. The serialised list therefore holds only fetched items,
                                // and the cached path adds the entry exactly once.
                                StickerPrefs.putPrefString(getActivity(), "ChristmasPhotoEditor/Overlay" + category + "date", PhotoUtils.getCurrentDate());
                                StickerPrefs.putPrefObject(getActivity(), "ChristmasPhotoEditor/Overlay" + category, models);
                                showOverlays();
                            }
                        }
                    });
        } else {
            noInternetView.setVisibility(View.VISIBLE);
            // Tapping the no-internet view retries the whole fetch, which checks the connection
            // again.
            noInternetView.setOnClickListener(v -> fetchOverlays());
        }
    }

    public final void showOverlays() {
        progressBar.setVisibility(View.GONE);
        // The first page starts with a "none" entry
        if (pagePosition == 0) {
            BackgroundModel model = new BackgroundModel();
            model.setId("0");
            model.setIsads(0l);
            model.setUrl("original");
            model.setTurl("file:///android_asset/none_icon.png");
            models.add(0, model);
        }
        // A new adapter replaces any earlier one and binds to models itself.
        adapter = new OverlayAdapter(models);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.overlay_fragment, container, false);

        progressBar = view.findViewById(R.id.pboverlayCategory);
        recyclerView = view.findViewById(R.id.rvoverlayimage);
        noInternetView = view.findViewById(R.id.no_internet_fragment);

        // Without arguments, categoryId stays null and nothing is loaded.
        if (getArguments() != null) {
            categoryId = getArguments().getString("category_id");
            pagePosition = getArguments().getInt("pagePosition");
            thumbWidth = (int) this.getResources().getDimension(R.dimen.sevenzero);
            thumbHeight = (int) this.getResources().getDimension(R.dimen.sevenzero);
        }

        // A fixed size lets RecyclerView skip resizing itself when items change. Nested scrolling
        // is off so that the horizontal list does not pass its scrolls to a parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        if (categoryId != null) {
            loadCategory(categoryId);
        }
        return view;
    }

    /**
     * The "none" entry (id "0") takes the overlay off; any other item is applied, premium when
     * isads is 1.
     */
    public final void selectItem(BackgroundModel item) {
        // The host must be ChristmasEditorActivity, or this cast throws.
        ChristmasEditorActivity activity = (ChristmasEditorActivity) requireActivity();
        if ("0".equals(item.getId())) {
            // Clearing keeps the current opacity and blend mode, and the video flag is reset
            // before updatePurchaseIcon runs.
            activity.editorView.setOverlay(null, activity.overlayOpacity, activity.overlayBlendMode);
            activity.overlayVideoFlag = false;
            activity.updatePurchaseIcon();
        } else {
            // The category and page are passed on with the item. For example, isads 1 gives true
            // for the premium flag and 0 gives false.
            activity.applyOverlay(item, item.getIsads() == 1, category, pagePosition);
        }
    }

    public final class OverlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * One Glide request manager tied to the activity and reused by every bind.
         */
        public final com.bumptech.glide.RequestManager glide;
        public ArrayList<BackgroundModel> items;
        /**
         * View type for premium items; every other item gets type 2.
         */
        public int adsViewType = 1;

        private OverlayAdapter(ArrayList<BackgroundModel> items) {
            this.items = items;
            glide = com.bumptech.glide.Glide.with(OverlayFragment.this.requireActivity());
        }


        @Override
        public final int getItemViewType(int position) {
            // For example, isads 1 gives type 1 and the online layout with a buy icon. isads 0, as
            // on the none entry, gives type 2 and the offline layout.
            if (items.get(position).getIsads() == 1) {
                return adsViewType;
            } else {
                return 2;
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (adsViewType == viewType) {
                View view = LayoutInflaters.inflate(parent, R.layout.effect_pager_item_online, parent, false);
                return new OnlineViewHolder(view);
            }

            View view = LayoutInflaters.inflate(parent, R.layout.effect_pager_item_offline, parent, false);
            return new OfflineViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            BackgroundModel item = items.get(position);

            if (viewHolder instanceof OnlineViewHolder) {
                OnlineViewHolder holder = (OnlineViewHolder) viewHolder;

                // centerCrop fills the thumbnail box that the holder sized.
                glide.load(item.getTurl()).centerCrop().into(holder.image);
                holder.buyIcon.setVisibility(View.VISIBLE);
                // The item is looked up at click time from the holder's current position rather
                // than captured from position.
                holder.image.setOnClickListener(v -> selectItem(items.get(viewHolder.getBindingAdapterPosition())));
            } else {
                OfflineViewHolder holder = (OfflineViewHolder) viewHolder;

                glide.load(item.getTurl()).centerCrop().into(holder.image);
                holder.image.setOnClickListener(v -> selectItem(items.get(viewHolder.getBindingAdapterPosition())));
            }
        }

        @Override
        public final int getItemCount() {
            return this.items.size();
        }

        public final class OnlineViewHolder extends RecyclerView.ViewHolder {
            public final ImageView buyIcon;
            public final ImageView image;

            public OnlineViewHolder(View itemView) {
                super(itemView);

                buyIcon = itemView.findViewById(R.id.iv_buy);
                RelativeLayout rlTop = itemView.findViewById(R.id.rl_top);
                // The thumbnail box is resized to thumbWidth by thumbHeight and laid out again, so
                // its size follows the dimension rather than the layout file.
                rlTop.getLayoutParams().height = thumbHeight;
                rlTop.getLayoutParams().width = thumbWidth;
                rlTop.requestLayout();

                image = itemView.findViewById(R.id.ivImage);
            }
        }

        public final class OfflineViewHolder extends RecyclerView.ViewHolder {
            public final ImageView image;

            public OfflineViewHolder(View itemView) {
                super(itemView);

                // Same sizing as the premium holder, without the buy icon.
                RelativeLayout rlTop = itemView.findViewById(R.id.rl_top);
                rlTop.getLayoutParams().height = thumbHeight;
                rlTop.getLayoutParams().width = thumbWidth;
                rlTop.requestLayout();

                image = itemView.findViewById(R.id.ivImage);
            }
        }
    }
}
