/*
 * Shows a finished image taken from the application object under the key "SavedFinal" and scales a
 * preview copy to the screen width minus two dimension margins. It then saves the full bitmap as a
 * PNG on a background task. On API 29 and later the save goes through MediaStore; before that it
 * goes to a file in PhotoUtils' photo directory. onPostExecute hands the resulting Uri back
 * through savedImageUri, the state the four share buttons read. Home and back navigation first
 * pass through an AdManager ad and act only in its onAdClosed callback.
 */
package com.zalnonor.photo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnonor.christmas.photo.editor.R;

import app.ads.NativeAdManager;
import app.ads.AdManager;
import app.photo.util.PhotoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.NoSuchElementException;

public class ChristmasCreatedImage extends AppCompatActivity implements View.OnClickListener {
    public ProgressBar progressBar;
    /**
     * Written only by ImageSaveTask.onPostExecute on the main thread; it stays null if the save
     * failed or no bitmap was found.
     */
    public Uri savedImageUri;

    public static final int NO_RESULT = 0;
    public ImageView displayImage;
    /**
     * Screen width in pixels minus the two margin dimensions, set in onCreate and used as the
     * target width of the preview bitmap.
     */
    public int displaySize;
    /**
     * Keeps the last matched button's label between clicks; onClick's switch compares these exact
     * strings, case included.
     */
    public String shareTarget = "";
    public FrameLayout adPlaceholder;

    /**
     * Runs the PNG save off the main thread. doInBackground uses the strong activity field for the
     * content resolver and file Uri, while onPostExecute goes through the weak reference and skips
     * all UI work once the activity is gone or finishing.
     */
    public static final class ImageSaveTask extends AsyncTask {
        public ChristmasCreatedImage activity;
        public final WeakReference<ChristmasCreatedImage> activityRef;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs the second after the
         * first completes, so the value is visible there.
         */
        public Uri savedUri;

        public ImageSaveTask(ChristmasCreatedImage activity) {
            activityRef = new WeakReference<>(activity);
            this.activity = activity;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final Object doInBackground(Object... bitmapArr) {
            File photoDir = PhotoUtils.getPhotoDir();
            // The cast holds because onCreate passes a Bitmap[], which Java hands over as the
            // varargs array itself rather than wrapping it.
            Bitmap bitmap = ((Bitmap[]) bitmapArr)[0];
            // Names look like ChristmasPhoto followed by the current milliseconds; on the file
            // branch an existing file with the same name is deleted and replaced.
            String filename = "ChristmasPhoto" + System.currentTimeMillis() + ".png";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 and later save through MediaStore
                String preDir = Environment.DIRECTORY_PICTURES + "/Christmas Photo Editor";
                File file = new File(preDir);
                if (file.exists()) {
                    new File(preDir).mkdir();
                }

                // RELATIVE_PATH places the new row under the Pictures folder path built above, in
                // shared storage.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, preDir);

                ContentResolver contentResolver = activity.getContentResolver();
                OutputStream fos = null;
                Uri imageUri = null;
                try {
                    // A null row from insert is a failed save, like an IOException.
                    imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (imageUri == null) throw new IOException("MediaStore insert failed");
                    fos = contentResolver.openOutputStream(imageUri);
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (IOException e) {
                    // Removes the row created by insert so a failed write leaves no empty entry
                    // behind.
                    if (imageUri != null) {
                        contentResolver.delete(imageUri, null, null);
                        imageUri = null;
                    }
                } finally {
                    // Closing in finally covers both the success and failure paths; a failing
                    // close is only logged and does not clear imageUri.
                    if (fos != null) {
                       try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Null when the save failed: the deleted row's Uri is not kept.
                savedUri = imageUri;

            } else {
                // The mkdirs result is not checked; if the folder cannot be made, createNewFile or
                // the stream throws below, the catch logs it and savedUri stays null.
                if (!photoDir.exists())
                    photoDir.mkdirs();

                File file = new File(photoDir, filename);
                if (file.exists()) {
                    file.delete();
                }
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                    // Reached only after compress and close succeed, so any earlier exception
                    // leaves savedUri null.
                    savedUri = PhotoUtils.getFileUri(activity, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The return value is unused; the outcome travels to onPostExecute through savedUri.
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                ChristmasCreatedImage activity = activityRef.get();
                Uri uri = this.savedUri;
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(uri);
                activity.sendBroadcast(scanIntent);
                // Until this runs, savedImageUri is null and the share buttons do nothing.
                activity.savedImageUri = uri;
                // The spinner is hidden and the preview shown on success and failure alike; only a
                // null Uri adds the failure toast.
                activity.progressBar.setVisibility(View.INVISIBLE);
                activity.displayImage.setVisibility(View.VISIBLE);
                if (uri == null) {
                    PhotoUtils.showMessageToast(activity, activity.getString(R.string.failedtocreating));
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageviewdisplay);

        TextView textTitle = findViewById(R.id.txt_title);
        textTitle.setText(getResources().getString(R.string.share_photo));

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.img_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Navigation waits for onAdClosed, so home opens only after the ad flow reports
                // closing.
                AdManager.getInstance().showAd(ChristmasCreatedImage.this, new AdManager.AdCallback() {
                    @Override
                    public final void onAdClosed() {
                        startActivity(new Intent(getApplicationContext(), ChristmasHomeActivity.class));
                        // finishAffinity finishes this activity and those below it in the task,
                        // leaving the newly started home screen.
                        finishAffinity();
                        finish();
                    }
                }, false, true);

            }
        });

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float margin100 = getResources().getDimension(R.dimen.onezerozero);
        float margin30 = getResources().getDimension(R.dimen.threezero);
        int screenWidth = displayMetrics.widthPixels;
        // For example, a 1080 px wide screen with margins of 300 px and 90 px gives 1080 -
        // round(390) = 690.
        displaySize = screenWidth - Math.round(margin100 + margin30);

        // Null when nothing was stored under this key, which leads to the else branch below.
        Bitmap bitmap = MyApplication.instance.getBitmap("SavedFinal");
        displayImage = findViewById(R.id.iv_dis);
        progressBar = findViewById(R.id.progressbar);

        ImageView btnShare = findViewById(R.id.iv_shae);
        ImageView btnWhatsApp = findViewById(R.id.iv_whatsapp);
        ImageView btnFacebook = findViewById(R.id.iv_facebook);
        ImageView btnInsta = findViewById(R.id.iv_insta);

        adPlaceholder = findViewById(R.id.fl_adplaceholder);

        btnShare.setOnClickListener(this);
        btnWhatsApp.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        btnInsta.setOnClickListener(this);

        if (bitmap != null) {
            int width;
            try {
                width = bitmap.getWidth();
            } catch (NullPointerException e) {
                throw new NoSuchElementException("Can't find bitmap on given view/drawable");
            }
            int height = bitmap.getHeight();
            // scale the preview to the available display width
            float scale = (float) displaySize / width;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            displayImage.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true));
            // The task receives the original unscaled bitmap, so the saved PNG keeps full
            // resolution rather than the preview size.
            new ImageSaveTask(this).execute(new Bitmap[]{bitmap});
        } else {
            // No save task starts here, so savedImageUri stays null and the share buttons do
            // nothing.
            progressBar.setVisibility(View.INVISIBLE);
            PhotoUtils.showMessageToast(this, getResources().getString(R.string.image_not_found));
        }

        // The native ad is requested only while ads are not removed, and is placed into
        // adPlaceholder once the manager delivers it.
        if (!MyApplication.adsRemoved)
            NativeAdManager.getInstance().showAd(ad -> NativeAdManager.getInstance().populateAdView(ad, adPlaceholder, this), true);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.homemenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returns true for every item, including ids not matched below.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.homepage:
                AdManager.getInstance().showAd(this, new AdManager.AdCallback() {
                    @Override
                    public final void onAdClosed() {
                        Intent homeIntent = new Intent(ChristmasCreatedImage.this, ChristmasHomeActivity.class);
                        // NEW_TASK with CLEAR_TASK discards the current task, this activity
                        // included, so home becomes the task's only activity.
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(homeIntent);
                    }
                }, false, true);

                break;
        }
        return true;
    }

    @Override
    public final void onBackPressed() {
        // Back finishes the activity only from onAdClosed, so leaving depends on the ad manager
        // invoking that callback.
        AdManager.getInstance().showAd(this, new AdManager.AdCallback() {
            @Override
            public final void onAdClosed() {
                finish();
            }
        }, true, false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Checked before the id is mapped, so shareTarget is left unchanged by clicks made before
        // a successful save.
        if (savedImageUri == null) return;

        if (id == R.id.iv_shae) {
            shareTarget = "share";
        } else if (id == R.id.iv_whatsapp) {
            shareTarget = "WhatsApp";
        } else if (id == R.id.iv_facebook) {
            shareTarget = "Facebook";
        } else if (id == R.id.iv_insta) {
            shareTarget = "instagram";
        }

        switch (shareTarget) {
            case "share":
                shareImage(savedImageUri);
                break;
            case "WhatsApp":
                shareImageToWhatsApp(savedImageUri);
                break;
            case "Facebook":
                shareImageToFacebook(savedImageUri);
                break;
            case "instagram":
                shareImageToInstagram(savedImageUri);
                break;
            default:
                break;
        }
    }

    private void shareImage(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the image Uri, whether it came from MediaStore or
            // PhotoUtils.getFileUri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The text extra carries the app's store listing address built from the package name,
            // sent alongside the image.
            String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
            intent.putExtra(Intent.EXTRA_SUBJECT, "GIF");
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // The chooser lets the user pick any app that accepts an image/png send; failures to
            // launch show the app_not_found toast.
            startActivity(Intent.createChooser(intent, "Email:"));

        } catch (Exception e) {
            PhotoUtils.showMessageToast(this, getResources().getString(R.string.app_not_found));
        }
    }

    private void shareImageToWhatsApp(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // setPackage limits the intent to one installed app; when it is absent, startActivity
            // throws ActivityNotFoundException, which the catch turns into the app_not_found
            // toast.
            intent.setPackage("com.whatsapp");
            startActivity(intent);

        } catch (Exception e) {
            PhotoUtils.showMessageToast(this, getResources().getString(R.string.app_not_found));
        }
    }

    private void shareImageToFacebook(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Same targeted-send pattern as the method above, aimed at a different package.
            intent.setPackage("com.facebook.katana");
            startActivity(intent);
        } catch (Exception e) {
            PhotoUtils.showMessageToast(this, getResources().getString(R.string.app_not_found));
        }
    }

    private void shareImageToInstagram(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Same targeted-send pattern; an uninstalled package ends in the app_not_found toast.
            intent.setPackage("com.instagram.android");
            startActivity(intent);
        } catch (Exception e) {
            PhotoUtils.showMessageToast(this, getResources().getString(R.string.app_not_found));
        }
    }

}
