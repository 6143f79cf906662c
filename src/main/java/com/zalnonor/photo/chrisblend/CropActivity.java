/*
 * Crop screen for a photo passed by URI. The image loads through Glide off the UI thread while
 * touches are blocked, and the user picks a ratio from a horizontal list, rotates or flips the
 * image, then saves. Saving crops asynchronously and stores the bitmap in the application object
 * under "CreatedPic" on a background task. After that the screen either returns RESULT_OK to an
 * editor caller or continues through an ad with CropAdCallback.
 */
package com.zalnonor.photo.chrisblend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;
import com.theartofdev.edmodo.cropper.CropImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.ads.AdManager;
import photoedit.BitmapReadyListener;
import photoedit.CropAdCallback;
import photoedit.CropImageLoadListener;
import photoedit.RatioItem;
import app.photo.util.ImageSizeTarget;
import app.photo.util.PhotoUtils;

public class CropActivity extends AppCompatActivity implements RatioAdapter.RatioSelectListener, View.OnClickListener {
    public CropImageView cropImageView;
    /**
     * Set from the isFromEdit extra; after saving it chooses between returning a result and
     * showing an ad.
     */
    public boolean fromEdit;
    /**
     * Read from the "type" extra, defaulting to 0 when the extra is absent.
     */
    public int cropType = 0;
    public RelativeLayout loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity);

        RecyclerView ratioRecyclerView = findViewById(R.id.recycler_view_ratio_activity);
        RatioAdapter ratioAdapter = new RatioAdapter();
        // Registered before any cell can be tapped, so RatioClickListener can forward selections
        // to onRatioSelect.
        ratioAdapter.selectListener = this;
        ratioRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        ratioRecyclerView.setAdapter(ratioAdapter);

        cropImageView = findViewById(R.id.crop_image_view_activity);


        (findViewById(R.id.relativeLayoutRotate)).setOnClickListener(this);
        (findViewById(R.id.relativeLayouRotate90)).setOnClickListener(this);
        (findViewById(R.id.relativeLayoutVFlip)).setOnClickListener(this);
        (findViewById(R.id.relativeLayoutHFlip)).setOnClickListener(this);
        (findViewById(R.id.ll_e_save)).setOnClickListener(this);

        loadingView = findViewById(R.id.relative_layout_loading);
        // Hidden at start; setLoading switches it together with the touch-blocking flag.
        loadingView.setVisibility(View.GONE);

        (findViewById(R.id.close_e_icon)).setOnClickListener(this);

        // The activity must be started with extras, because getExtras returns null when the intent
        // carries none.
        Bundle extras = getIntent().getExtras();
        fromEdit = extras.getBoolean("isFromEdit", false);

        Uri imgUri = extras.getParcelable("imageUri");

        // Blocks input and shows the spinner while the image is fetched in the background.
        setLoading(true);

        // Disk and memory caches are skipped, so the URI's current content is re-read each time.
        // submit() loads off the UI thread and hands the result only to the listener.
        Glide.with(getApplicationContext()).load(imgUri)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)).listener(new CropImageLoadListener(this)).submit();


        cropType = extras.getInt("type", 0);


    }

    // Blocks touches on the window while the loading view is shown.
    public final void setLoading(boolean loading) {
        if (loading) {
            // setFlags takes the flag value and a mask; passing the same constant for both sets
            // just that bit.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relativeLayoutRotate) {
            // Rotates by -90 degrees, while the next button rotates by +90, so the two buttons
            // turn the image in opposite directions.
            cropImageView.rotateImage(-90);
        } else if (v.getId() == R.id.relativeLayouRotate90) {
            cropImageView.rotateImage(90);

        } else if (v.getId() == R.id.relativeLayoutVFlip) {
            cropImageView.flipImageVertically();

        } else if (v.getId() == R.id.relativeLayoutHFlip) {
            cropImageView.flipImageHorizontally();

        } else if (v.getId() == R.id.ll_e_save) {
            // The listener is installed on each save tap, replacing any earlier one, and the crop
            // then runs asynchronously. A null bitmap leaves the screen as it is, with no loading
            // shown.
            cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
                public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                    Bitmap croppedBitmap = result.getBitmap();
                    if (croppedBitmap != null) {
                        PhotoUtils.showLoading(CropActivity.this);
                        (new CropActivity.SaveImageTask()).execute(new Bitmap[]{croppedBitmap});
                    }

                }
            });
            cropImageView.getCroppedImageAsync();

        } else if (v.getId() == R.id.close_e_icon) {
            // Closing without saving reports RESULT_CANCELED to the caller.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    // A 10:10 ratio stands for a free crop.
    public void onRatioSelect(RatioItem selectedRatio) {
        if (selectedRatio.aspectX == 10 && selectedRatio.aspectY == 10) {
            cropImageView.setFixedAspectRatio(false);
        } else {
            // The ratio is set before it is fixed, so the crop window takes the new shape, for
            // example 16 by 9.
            cropImageView.setAspectRatio(selectedRatio.aspectX, selectedRatio.aspectY);
            cropImageView.setFixedAspectRatio(true);
            cropImageView.setFixedAspectRatio(true);
        }
    }

    /**
     * Passes the cropped bitmap through the application-wide store rather than through the result
     * intent, which carries no image.
     */
    public final class SaveImageTask extends AsyncTask<Bitmap, Integer, Boolean> {
        private SaveImageTask() {
        }

        @Override
        public Boolean doInBackground(Bitmap... params) {
            try {
                MyApplication.instance.putBitmap("CreatedPic", params[0]);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean saved) {
            PhotoUtils.dismissLoading();
            // Opened from the editor: hand a RESULT_OK intent back to the caller and close.
            // Otherwise the flow moves on through the ad callback.
            if (fromEdit) {
                Intent data = new Intent(CropActivity.this, ChristmasBlendActivity.class);
                setResult(RESULT_OK, data);
                finish();
            } else {
                AdManager.getInstance().showAd(CropActivity.this, new CropAdCallback(CropActivity.this), true, false);
            }


        }
    }

    /**
     * Sizes the bitmap relative to the screen width through ImageSizeTarget, skipping the disk
     * cache, and passes the result to BitmapReadyListener.
     */
    public static void showBitmap(CropActivity activity, Bitmap bitmap) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        Glide.with(activity.getApplicationContext()).asBitmap().load(bitmap).apply(RequestOptions
                        .diskCacheStrategyOf(DiskCacheStrategy.NONE)).transform(new ImageSizeTarget(width)
                ).listener(new BitmapReadyListener(activity)).submit();
    }
}
