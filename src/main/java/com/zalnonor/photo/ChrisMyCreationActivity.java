/*
 * Shows the images this app has saved in a two-column grid. onCreate fills creations either from a
 * MediaStore query on the "Christmas Photo Editor" bucket or, on older Android versions, from the
 * files in PhotoUtils.getPhotoDir(). It then sorts the list and hands the same list to
 * CreationAdapter. Unless MyApplication.adsRemoved is set, an adaptive banner sized to the screen
 * width is added, and adView follows the activity's lifecycle. Tapping a thumbnail goes through
 * AdManager.showAd, and ImageSliderView opens once the callback's onAdClosed runs.
 */
package com.zalnonor.photo;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalnonor.christmas.photo.editor.R;

import views.LayoutInflaters;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdManager;
import app.photo.util.PhotoUtils;
import app.photo.util.SpacingItemDecoration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Activity to show the saved created images to the user
 */
public class ChrisMyCreationActivity extends AppCompatActivity {

    public RecyclerView galleryRecycler;
    public TextView emptyText;
    /**
     * Stays null when ads are removed, which is why each lifecycle method checks it.
     */
    public AdView adView;
    public FrameLayout adContainer;
    public CreationAdapter adapter;
    public ArrayList<model.MediaItem> creations;

    @Override
    public final void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallerylayout);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });
        TextView title = findViewById(R.id.txt_title);
        adContainer = findViewById(R.id.ll_adview);
        title.setText(getResources().getString(R.string.my_creation));

        emptyText = findViewById(R.id.txtnotavailable);
        galleryRecycler = findViewById(R.id.rv_gallery);
        GridLayoutManager layoutManager = new GridLayoutManager(this.getApplicationContext(), 2);
        galleryRecycler.setLayoutManager(layoutManager);
        galleryRecycler.addItemDecoration(new SpacingItemDecoration());

        try {
            // From Android 10 (API 29) the saved images are read through MediaStore; earlier
            // versions list the photo directory's files directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                creations = loadCreationsFromMediaStore();
            } else {
                try {
                    // The list is created before any file access, so a failure below leaves it
                    // empty rather than null, and the sort and size check after it still work.
                    creations = new ArrayList<>();
                    File dir = PhotoUtils.getPhotoDir();
                    // If the directory is missing or not a directory, the list stays empty and the
                    // empty-state text is shown.
                    if (dir.isDirectory()) {
                        // listFiles returns null on an I/O error; the loop then throws
                        // NullPointerException, which the inner catch only logs.
                        File[] files = dir.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            model.MediaItem item = new model.MediaItem();
                            item.uri = Uri.fromFile(files[i]);
                            item.name = files[i].getName();
                            creations.add(item);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Both sources go through the same comparator, so the MediaStore query's own order is
            // replaced by the comparator's.
            Collections.sort(creations, new sorting.MediaItemComparator());
            if (creations.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
            adapter = new CreationAdapter(creations);
            GridLayoutManager manager = new GridLayoutManager(this.getApplicationContext(), 2);
            galleryRecycler.setLayoutManager(manager);
            galleryRecycler.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
            emptyText.setVisibility(View.VISIBLE);
        }
        if (!MyApplication.adsRemoved) {
            adView = new AdView(this);
            adView.setAdUnitId(MyApplication.remoteConfig.getString("CPE_S_banner"));
            // Clearing the container first leaves this banner as its only child.
            adContainer.removeAllViews();
            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // Width in density-independent pixels: 1080 px at density 2.75 gives 392.7, cast down
            // to 392.
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (widthPixels / density);
            // Asks for an anchored adaptive banner size that fits that width in the current
            // orientation.
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    this,
                    adWidth);
            adView.setAdSize(adSize);
            // The unit id and size are both set before loadAd, which the Google Mobile Ads AdView
            // requires.
            adView.loadAd(adRequest);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public final ArrayList<model.MediaItem> loadCreationsFromMediaStore() {
        ArrayList<model.MediaItem> items = new ArrayList<>();
        model.MediaItem item;
        // Columns are read by index below, so this order matters: index 1 is DATE_MODIFIED and
        // index 3 is DISPLAY_NAME. The Video constants name the same media columns used on the
        // Images collection queried here.
        String[] projection = new String[]{MediaStore.Video.VideoColumns._ID, MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DISPLAY_NAME};
        // Only rows whose bucket name equals the value bound to the ? placeholder are returned.
        String selectionClause = MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME + " =?";
        String[] selectionArgs = new String[]{"Christmas Photo Editor"};
        Cursor cursor = null;
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Rows come newest first by modification time.
        cursor = getContentResolver().query(collection, projection, selectionClause, selectionArgs, MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC");
        while (cursor.moveToNext()) {
            item = new model.MediaItem();
            String modifiedTime = cursor.getString(1);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // DATE_MODIFIED is in seconds, so it is multiplied by 1000 for Date's milliseconds;
            // Long.parseLong throws on a null or non-numeric value.
            String date = dateFormat.format(new Date(Long.parseLong(modifiedTime) * 1000L));
            long imageId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));
            // Example: id 42 gives the Images collection uri with "/42" appended, a content uri
            // for that single image.
            Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
            item.uri = imageUri;
            item.name = cursor.getString(3);
            // Type 2 keeps the play icon hidden in the grid, since only type 1 shows it.
            item.type = 2;
            items.add(item);
        }
        // The cursor is closed once moveToNext returns false after the last row.
        cursor.close();

        return items;
    }

    public final class CreationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<model.MediaItem> creations;

        public CreationAdapter(ArrayList<model.MediaItem> creations) {
            this.creations = creations;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflaters.inflate(parent, R.layout.gallerview, parent, false);
            return new CreationViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CreationViewHolder) {
                CreationViewHolder view = (CreationViewHolder) holder;

                Glide.with(ChrisMyCreationActivity.this.getApplicationContext()).load(creations.get(position).uri).into(view.imageView);

                if (creations.get(position).type == 1) {
                    view.playIcon.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so every cell keeps the
                    // same layout.
                    view.playIcon.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return creations.size();
        }

        public final class CreationViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public ImageView playIcon;

            public CreationViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.galleryimage);
                playIcon = itemView.findViewById(R.id.creation_play_image);
                // The listener is attached once per holder, so the item is looked up by position
                // at click time, not when the holder is created.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Opening the viewer is left to the callback's onAdClosed, so navigation
                        // waits for AdManager to report the ad closed.
                        AdManager.getInstance().showAd(ChrisMyCreationActivity.this, new AdManager.AdCallback() {
                            @Override
                            public final void onAdClosed() {
                                Intent intent = new Intent(ChrisMyCreationActivity.this, ImageSliderView.class);
                                // The viewer receives the item's uri under "CreatedPic" and
                                // "fromCreation" set to true.
                                intent.putExtra("CreatedPic", creations.get(getBindingAdapterPosition()).uri);
                                intent.putExtra("fromCreation", true);
                                startActivity(intent);
                            }
                        }, true, false);
                    }
                });
            }
        }
    }
}
