/*
 * Builds a screen of other apps from the remote config string "more_apps", a JSON array of groups
 * that each hold a "title" and a "data" array of entries with "name", "turl" and "url". onCreate
 * parses it once, drops entries pointing at this app, shuffles each group and hands the titles and
 * map to AdsGroupAdapter. Each group row then gets an AdsChildAdapter that lays out its apps in a
 * three-column grid. packageOf is used both while parsing and when an app is tapped.
 */
package com.zalnonor.photo;

import views.LayoutInflaters;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.datacontainer.AdsModel;

import app.photo.util.PhotoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to show a list of other apps grouped by title; clicking an app
 * opens its page in the store
 */

public class ChrisAdsListActivity extends AppCompatActivity {

    /**
     * Outer vertical list with one row per group title.
     */
    public RecyclerView adsRecyclerView;
    /**
     * Hidden once parsing ends, on both success and failure.
     */
    public ProgressBar progressBar;

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_list_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // requireNonNull fails fast with a NullPointerException if no action bar was installed;
        // the next two lines call getSupportActionBar again without a check.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.apps));

        progressBar = findViewById(R.id.progressbar);
        adsRecyclerView = findViewById(R.id.rv_adsview);
        adsRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // titles keeps the config order and the map holds each group's list by title; groups
        // with the same title are shown as one.
        HashMap<String, ArrayList<AdsModel>> adsByTitle = new HashMap<>();
        ArrayList<String> titles = new ArrayList<>();
        String adsConfig = MyApplication.remoteConfig.getString("more_apps");
        try {
            // This app's own package, compared against each entry so the list does not advertise
            // itself.
            String packName = this.getPackageName();
            // If the string is not a JSON array, this constructor throws JSONException and the
            // catch shows the failure toast instead of a list.
            JSONArray jsonMainArr = new JSONArray(adsConfig);
            for (int i = 0; i < jsonMainArr.length(); i++) {
                JSONObject groupObject = jsonMainArr.getJSONObject(i);
                // A group without a "data" array throws here and aborts the whole screen, not just
                // that group.
                JSONArray jsonArray = groupObject.getJSONArray("data");
                ArrayList<AdsModel> adsList = new ArrayList<AdsModel>();
                for (int pos = 0; pos < jsonArray.length(); pos++) {
                    AdsModel adsModel = new AdsModel();
                    JSONObject jsonObject = jsonArray.getJSONObject(pos);
                    // Each getString throws on a missing key, so one incomplete entry also aborts
                    // the whole list.
                    adsModel.setName(jsonObject.getString("name"));
                    adsModel.setTurl(jsonObject.getString("turl"));
                    adsModel.setUrl(jsonObject.getString("url"));
                    // The package name is the url's "id" parameter: for "...details?id=com.x.y"
                    // it is "com.x.y".
                    String pkgName = packageOf(jsonObject.getString("url"));
                    if (!pkgName.equals(packName))
                        adsList.add(adsModel);
                }
                // Shuffling happens per config group before merging, so two groups sharing a title
                // become two shuffled blocks appended in config order rather than one shuffled
                // list.
                Collections.shuffle(adsList);
                String title = groupObject.getString("title");
                // Example: groups titled A (2 apps), B (1 app), A (3 apps) give titles [A, B],
                // with A holding 5 apps.
                if (adsByTitle.containsKey(title)) {
                    adsByTitle.get(title).addAll(adsList);
                } else {
                    titles.add(title);
                    adsByTitle.put(title, adsList);
                }
            }
            // A JSONException from a malformed config or a missing key skips this step, so no
            // adapter is set.
            progressBar.setVisibility(View.GONE);
            // The adapter keeps references to this map and list; nothing changes them after this
            // point.
            AdsGroupAdapter adsGroupAdapter = new AdsGroupAdapter(adsByTitle, titles);
            adsRecyclerView.setAdapter(adsGroupAdapter);
        } catch (JSONException e) {
            // On a parse error any groups already read are discarded, and the screen shows only
            // the toast.
            progressBar.setVisibility(View.GONE);
            PhotoUtils.showMessageToast(this, getResources().getString(R.string.dataloadfailed));
            e.printStackTrace();
        }
    }

    /** The store id of a url: its "id" parameter, else the text after the first '='. */
    public static String packageOf(String url) {
        Uri uri = Uri.parse(url);
        // Opaque uris such as "mailto:..." throw on getQueryParameter, so only hierarchical ones
        // are queried.
        String id = uri.isHierarchical() ? uri.getQueryParameter("id") : null;
        return id != null ? id : url.substring(url.indexOf("=") + 1);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back, and the item is still passed to the superclass
        // afterward.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Outer adapter: one row per entry in titles, in config order, each showing the title and a
     * grid of that group's apps.
     */
    public final class AdsGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public HashMap<String, ArrayList<AdsModel>> adsByTitle;
        public ArrayList<String> titles;

        public AdsGroupAdapter(HashMap<String, ArrayList<AdsModel>> adsByTitle, ArrayList<String> titles) {
            this.adsByTitle = adsByTitle;
            this.titles = titles;
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflaters.inflate(viewGroup, R.layout.ads_title_item, viewGroup, false);
            return new GroupViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
            final GroupViewHolder groupViewHolder = (GroupViewHolder) viewHolder;
            // titles and the map are filled together in onCreate, so every title here has a list.
            ArrayList<AdsModel> adsList = adsByTitle.get(titles.get(pos));
            groupViewHolder.titleView.setText(titles.get(pos));
            // A new child adapter is made on each bind, so a recycled row never keeps the previous
            // group's apps.
            AdsChildAdapter adsChildAdapter = new AdsChildAdapter(adsList);
            groupViewHolder.childRecyclerView.setAdapter(adsChildAdapter);
        }

        @Override
        public final int getItemCount() {
            // Counts distinct titles, not apps.
            return titles.size();
        }


        public final class GroupViewHolder extends RecyclerView.ViewHolder {
            public final TextView titleView;
            public final RecyclerView childRecyclerView;

            public GroupViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.txt_title);
                childRecyclerView = view.findViewById(R.id.rv_childview);
                // The three-column grid is set once per holder; only the adapter changes when the
                // row is rebound.
                childRecyclerView.setLayoutManager(new GridLayoutManager(ChrisAdsListActivity.this.getApplicationContext(), 3));
            }
        }
    }


    /**
     * Inner adapter over one group's apps; it shares the list object stored in the map.
     */
    public final class AdsChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<AdsModel> ads;

        public AdsChildAdapter(ArrayList<AdsModel> ads) {
            this.ads = ads;
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflaters.inflate(viewGroup, R.layout.ads_child_item, viewGroup, false);
            return new ChildViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
            // onCreateViewHolder only creates ChildViewHolder, so this check passes for every
            // bound holder.
            if (viewHolder instanceof ChildViewHolder) {
                final ChildViewHolder childViewHolder = (ChildViewHolder) viewHolder;
                // The thumbnail from turl is resized to the fivezero dimension in pixels on both
                // sides; getDimension returns a float, which the cast truncates.
                Glide.with(ChrisAdsListActivity.this.getApplicationContext())
                        .load(ads.get(pos).getTurl())
                        .override((int) ChrisAdsListActivity.this.getResources().getDimension(R.dimen.fivezero),
                                (int) ChrisAdsListActivity.this.getResources().getDimension(R.dimen.fivezero))
                        .into(childViewHolder.logoView);

                childViewHolder.titleView.setText(ads.get(pos).getName());
                childViewHolder.titleView.setSelected(true);
                childViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The position is read when the tap happens rather than captured from pos,
                        // so it follows the holder if items shift after binding.
                        String url = ads.get(childViewHolder.getBindingAdapterPosition()).getUrl();
                        // URLs containing '=' first open the market app, using the url's id. If
                        // no activity handles market: links, the stored URL is opened instead.
                        if (url.contains("=")) {
                            String packName = packageOf(url);
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packName)));
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.get(childViewHolder.getBindingAdapterPosition()).getUrl())));
                            }
                        } else {
                            // A url without '=' is opened as stored; any failure, such as no app
                            // to handle it, is only logged.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ads.get(childViewHolder.getBindingAdapterPosition()).getUrl()));
                                startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public final int getItemCount() {
            return ads.size();
        }

        /**
         * itemLayout takes the tap, while logoView and titleView show the thumbnail and name.
         */
        public final class ChildViewHolder extends RecyclerView.ViewHolder {
            public ImageView logoView;
            public TextView titleView;
            public LinearLayout itemLayout;

            public ChildViewHolder(View view) {
                super(view);
                logoView = view.findViewById(R.id.image_logo);
                titleView = view.findViewById(R.id.txt_title);
                itemLayout = view.findViewById(R.id.ll_app_item);
            }
        }

    }

}
