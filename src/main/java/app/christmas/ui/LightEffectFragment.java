/*
 * Shows one page of light-effect thumbnails for a category and applies the tapped one to the
 * editor screen that hosts it. onCreateView reads the category and page position from the
 * arguments and calls loadCategory. loadCategory shows the list cached in preferences while its
 * saved date has not expired, and otherwise calls loadBackgrounds to fetch the category from the
 * realtime database. A non-empty fetch is cached with today's date and handed to showBackgrounds,
 * which builds a fresh BackgroundAdapter. Each thumbnail click goes to selectItem, which changes
 * state on the host ChristmasEditorActivity.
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

import com.zalnonor.christmas.photo.editor.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.zalnonor.photo.MyApplication;
import com.zalnonor.photo.chrisphotoeditor.ChristmasEditorActivity;
import com.zalnonor.photo.chrisphotoeditor.model.BackgroundModel;

import java.util.ArrayList;

import app.photo.util.PhotoUtils;
import views.LayoutInflaters;

public class LightEffectFragment extends Fragment {
    public ArrayList<BackgroundModel> backgrounds;
    /**
     * Null until onCreateView reads "category_id" from the arguments; while it stays null nothing
     * is loaded.
     */
    public String categoryId = null;
    public LinearLayout noInternetLayout;
    public BackgroundAdapter adapter;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public String category = "";
    /**
     * Pixel size given to every item container; both are read from the same dimension, so items
     * are square.
     */
    public int itemWidth, itemHeight;
    /**
     * Only page 0 gets the extra "none" entry in showBackgrounds.
     */
    public int pagePosition;

    /**
     * Two preference keys are built by appending the category to the base path: the list is stored
     * under "ChristmasPhotoEditor/LightFx" + category, and its fetch date under the same key plus
     * "date". For category "Snow" these are "ChristmasPhotoEditor/LightFxSnow" and
     * "ChristmasPhotoEditor/LightFxSnowdate".
     */
    public final void loadCategory(String name) {
        category = name;
        // throws if the fragment is not attached to an activity
        requireActivity();
        // An expired date forces a network load even when a list is cached; otherwise a cached
        // list is used, and with neither the network is tried.
        if (PhotoUtils.isDateExpired(StickerPrefs.getPrefString(requireActivity(), new StringBuilder("ChristmasPhotoEditor/LightFx").append(category).append("date").toString()))) {
            loadBackgrounds();
        } else if (StickerPrefs.getPrefObject(getActivity(), new StringBuilder("ChristmasPhotoEditor/LightFx").append(category).toString()) != null) {
            backgrounds = new ArrayList<>();
            // The cached object is added into a new list, so the insert made later by
            // showBackgrounds goes into this list.
            backgrounds.addAll((ArrayList) StickerPrefs.getPrefObject(getActivity(), new StringBuilder("ChristmasPhotoEditor/LightFx").append(category).toString()));
            // A cached but empty list shows nothing and does not fall back to the network.
            if (backgrounds.size() >= 1) {
                showBackgrounds();
            }
        } else {
            loadBackgrounds();
        }
    }


    public final void loadBackgrounds() {
        // When offline, the banner replaces the load and no request is made.
        if (PhotoUtils.isNetworkConnected(getActivity())) {
            noInternetLayout.setVisibility(View.GONE);
            if (adapter != null) {
                // Empties the strip left by a previous load while the new one runs.
                adapter.items.clear();
                adapter.notifyDataSetChanged();
            }
            progressBar.setVisibility(View.VISIBLE);
            // Unlike the preference keys, the database path has a slash before the category, e.g.
            // "ChristmasPhotoEditor/LightFx/Snow"; orderByKey returns the children in key order
            // and the listener fires once.
            MyApplication.database.child(new StringBuilder("ChristmasPhotoEditor/LightFx/").append(category).toString())
                    .orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public final void onDataChange(DataSnapshot response) {
                            // The answer can arrive after the fragment is detached, when
                            // getActivity would be null and the views stale, so it is ignored.
                            if (!isAdded()) return;
                            backgrounds = new ArrayList<BackgroundModel>();
                            for (DataSnapshot child : response.getChildren()) {
                                BackgroundModel model = child.getValue(BackgroundModel.class);
                                backgrounds.add(model);
                            }
                            // An empty response does not overwrite the cache; it only hides the
                            // progress bar.
                            progressBar.setVisibility(View.GONE);
                            // The fetch date is written together with the list; that date is what
                            // lets loadCategory serve the cache until PhotoUtils.isDateExpired
                            // reports it has passed.
                            if (backgrounds.size() >= 1) {
                                StickerPrefs.putPrefString(getActivity(), "ChristmasPhotoEditor/LightFx"
                                        + category + "date", PhotoUtils.getCurrentDate());
                                StickerPrefs.putPrefObject(getActivity(), new StringBuilder("ChristmasPhotoEditor/LightFx").append(category).toString(), backgrounds);
                                showBackgrounds();
                            }
                        }

                        @Override
                        public final void onCancelled(DatabaseError error) {
                            // Same detachment guard as onDataChange; a failed load shows a toast
                            // and leaves the list as it was.
                            if (!isAdded()) return;
                            Toast.makeText(getActivity(), getString(R.string.dataloadfailed), Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        } else {
            // The banner stays visible until a later load finds a connection and hides it.
            noInternetLayout.setVisibility(View.VISIBLE);
            // Tapping the offline banner retries the load.
            noInternetLayout.setOnClickListener(v -> loadBackgrounds());
        }
    }

    public final void showBackgrounds() {
        progressBar.setVisibility(View.GONE);
        // Page 0 gets a "none" entry at index 0. Its id "0" is what selectItem treats as removing
        // the effect, isads 0 gives it the offline layout, and its thumbnail is a bundled asset.
        if (pagePosition == 0) {
            BackgroundModel model = new BackgroundModel();
            model.setId("0");
            model.setIsads(0L);
            model.setUrl("original");
            model.setTurl("file:///android_asset/none_icon.png");
            backgrounds.add(0, model);
        }
        // A new adapter is built over the current list each time, rather than updating the old
        // one.
        adapter = new BackgroundAdapter(backgrounds);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The "none" entry (id "0") takes the light effect off; any other item is applied, premium
     * when isads is 1.
     */
    public final void selectItem(BackgroundModel item) {
        // The cast throws ClassCastException if any other activity hosts this fragment.
        ChristmasEditorActivity activity = (ChristmasEditorActivity) requireActivity();
        if ("0".equals(item.getId())) {
            // Clearing passes null as the effect but keeps the current opacity and blend mode;
            // effectVideoFlag is reset before updatePurchaseIcon runs.
            activity.editorView.setEffect(null, activity.effectOpacity, activity.effectBlendMode);
            activity.effectVideoFlag = false;
            activity.updatePurchaseIcon();
        } else {
            // The second argument is true only when isads equals 1.
            activity.applyEffect(item, item.getIsads() == 1, category, pagePosition);
        }
    }

    public final class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<BackgroundModel> items;
        public final com.bumptech.glide.RequestManager glide;
        /**
         * View type for items with isads equal to 1; every other item uses type 2.
         */
        public int onlineViewType = 1;

        private BackgroundAdapter(ArrayList<BackgroundModel> mData) {
            items = mData;
            glide = com.bumptech.glide.Glide.with(requireActivity());
        }

        @Override
        public final int getItemViewType(int position) {
            if (items.get(position).getIsads() == 1) {
                return onlineViewType;
            }
            return 2;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Premium items inflate the layout with a buy badge and the others the plain layout;
            // the holder class then decides which bind branch runs.
            if (onlineViewType == viewType) {
                View view = LayoutInflaters.inflate(parent, R.layout.effect_pager_item_online, parent, false);
                holder = new OnlineViewHolder(view);
            } else {
                View view = LayoutInflaters.inflate(parent, R.layout.effect_pager_item_offline, parent, false);
                holder = new OfflineViewHolder(view);
            }
            return holder;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final BackgroundModel item = items.get(position);
            if (holder instanceof OnlineViewHolder) {
                OnlineViewHolder onlineViewHolder = (OnlineViewHolder) holder;
                glide.load(item.getTurl()).centerCrop().into(onlineViewHolder.image);
                // The buy badge is made visible again on each bind of a premium row.
                onlineViewHolder.buyButton.setVisibility(View.VISIBLE);
                // The position is read when the click happens, so a holder that was rebound to
                // another row selects the row it now shows.
                onlineViewHolder.image.setOnClickListener(v -> selectItem(items.get(holder.getBindingAdapterPosition())));
            } else {
                OfflineViewHolder offlineViewHolder = (OfflineViewHolder) holder;
                glide.load(item.getTurl()).centerCrop().into(offlineViewHolder.image);
                offlineViewHolder.image.setOnClickListener(v -> selectItem(items.get(holder.getBindingAdapterPosition())));
            }
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }


        public final class OfflineViewHolder extends RecyclerView.ViewHolder {
            public final ImageView image;

            public OfflineViewHolder(View v) {
                super(v);
                RelativeLayout rl_top = itemView.findViewById(R.id.rl_top);
                // Resizes the item container to itemWidth by itemHeight before its first layout.
                rl_top.getLayoutParams().height = itemHeight;
                rl_top.getLayoutParams().width = itemWidth;
                rl_top.requestLayout();
                image = v.findViewById(R.id.ivImage);
            }
        }

        public final class OnlineViewHolder extends RecyclerView.ViewHolder {
            public final ImageView image, buyButton;


            public OnlineViewHolder(View v) {
                super(v);
                buyButton = v.findViewById(R.id.iv_buy);
                RelativeLayout rl_top = v.findViewById(R.id.rl_top);
                rl_top.getLayoutParams().height = itemHeight;
                rl_top.getLayoutParams().width = itemWidth;
                rl_top.requestLayout();
                image = v.findViewById(R.id.ivImage);
            }
        }
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.overlay_fragment, container, false);
        progressBar = rootView.findViewById(R.id.pboverlayCategory);
        recyclerView = rootView.findViewById(R.id.rvoverlayimage);
        noInternetLayout = rootView.findViewById(R.id.no_internet_fragment);
        // The sizes are read only when arguments are present.
        if (getArguments() != null) {
            categoryId = getArguments().getString("category_id");
            pagePosition = getArguments().getInt("pagePosition");
            itemWidth = (int) getResources().getDimension(R.dimen.sevenzero);
            itemHeight = (int) getResources().getDimension(R.dimen.sevenzero);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Horizontal strip; setHasFixedSize tells the RecyclerView that content changes do not
        // alter its own size.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // Loading starts only when a category id was passed in.
        if (categoryId != null) {
            loadCategory(categoryId);
        }
        return rootView;
    }


}
