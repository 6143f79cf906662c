/*
 * Shows the sticker pack list, taken either from the cached copy in StickerPrefs or from one read
 * of the database node, with native ad rows mixed in. onCreate shows any non-empty cached list and
 * decides whether to fetch. loadPacks stores a fetched list and its date, then hands the list to
 * showPacks, which builds the adapter. Null entries in that list mark ad rows: PackAdapter gives
 * them their own view type and fills them from nativeAd once it is set. A tap records the pack in
 * selectedSticker before the interstitial is requested.
 */
package com.zalnonor.photo.christmasstickers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;

import java.util.ArrayList;

import app.ads.NativeAdManager;
import app.ads.AdManager;
import app.christmas.ui.StickerPrefs;
import app.photo.util.PhotoUtils;
import evnelio.HomeNativeAdCallback;
import evnelio.InterstitialCloseCallback;

/**
 * Lists the sticker packs; a tap shows the interstitial and then opens ChristmasDownloadSticker
 * with the pack under "KEY".
 */
public class ChristmasStickerHome extends AppCompatActivity {
    /**
     * Read each time an ad row is bound; ad rows bound while this is null stay as empty frames.
     */
    public NativeAd nativeAd;
    public StickerPack selectedSticker;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.christmas_sticker_home);
        recyclerView = findViewById(R.id.rv_sticker);
        progressBar = findViewById(R.id.progressbar);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.img_back).setOnClickListener(view -> onBackPressed());
        // As the template list: a cached list shows at once, and a fetch follows when nothing is
        // cached or the cache date has expired.
        ArrayList<StickerPack> cached = (ArrayList<StickerPack>) StickerPrefs.getPrefObject(this, "STICKERPACK");
        // Only a non-empty cache is shown at once; a null or empty cache shows the progress bar
        // until a fetch arrives.
        if (cached != null && cached.size() >= 1) {
            showPacks(cached);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (cached == null || PhotoUtils.isDateExpired(StickerPrefs.getPrefString(this, "STICKERPACKDATE"))) {
            loadPacks();
        }
    }

    public void loadPacks() {
        // Offline, the progress bar is hidden and a toast shown; a cached list already on screen
        // stays as it is.
        if (!PhotoUtils.isNetworkConnected(this)) {
            progressBar.setVisibility(View.GONE);
            PhotoUtils.showMessageToast(this, getString(R.string.no_connection));
            return;
        }
        // orderByKey keeps the packs in key order, and the single-value listener reads the node
        // once, with no later updates.
        MyApplication.database.child("ChristmasPhotoEditor/StickerPack").orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<StickerPack> packs = new ArrayList<>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    // getValue maps each child's fields onto StickerPack by name.
                    packs.add(child.getValue(StickerPack.class));
                }
                // With no children nothing is cached or shown, and the progress bar is left as it
                // was.
                if (packs.size() >= 1) {
                    // Saved before showPacks inserts the null ad rows into this same list object.
                    StickerPrefs.putPrefObject(getApplicationContext(), "STICKERPACK", packs);
                    StickerPrefs.putPrefString(getApplicationContext(), "STICKERPACKDATE", PhotoUtils.getCurrentDate());
                    showPacks(packs);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled read only hides the progress bar; no message is shown.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void showPacks(ArrayList<StickerPack> packs) {
        // With ads removed, no native ad is requested and the list gets no null rows.
        if (!MyApplication.adsRemoved) {
            NativeAdManager.getInstance().showAd(new HomeNativeAdCallback(this), true);
            // A null entry is a native ad row, every 4th row.
            for (int i = 3; i < packs.size(); i += 4) {
                packs.add(i, null);
            }
        }
        recyclerView.setAdapter(new PackAdapter(packs));
        progressBar.setVisibility(View.GONE);
    }

    public final class PackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final ArrayList<StickerPack> packs;

        public PackAdapter(ArrayList<StickerPack> packs) {
            this.packs = packs;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 marks an ad row and type 0 a pack row; onCreateViewHolder picks the view by
            // this.
            return packs.get(position) == null ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = viewType == 0 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_pack, parent, false)
                    : new FrameLayout(parent.getContext());
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StickerPack pack = packs.get(position);
            View view = holder.itemView;
            if (pack == null) {
                if (nativeAd != null) {
                    NativeAdManager.getInstance().populateAdView(nativeAd, (FrameLayout) view, ChristmasStickerHome.this);
                }
                return;
            }
            Glide.with(ChristmasStickerHome.this).load(pack.getIcon()).into((ImageView) view.findViewById(R.id.ivImage));
            ((TextView) view.findViewById(R.id.txt_name)).setText(pack.getName());
            // INVISIBLE rather than GONE keeps the badge's space, so rows line up whether or not
            // the pack is premium.
            view.findViewById(R.id.iv_buy).setVisibility(pack.getIsads() == 1L ? View.VISIBLE : View.INVISIBLE);
            view.setOnClickListener(v -> {
                selectedSticker = pack;
                AdManager.getInstance().showAd(ChristmasStickerHome.this, new InterstitialCloseCallback(ChristmasStickerHome.this), true, false);
            });
        }

        @Override
        public int getItemCount() {
            return packs.size();
        }
    }
}
