/*
 * Static helpers shared across the app: opening the preference stores and turning the stored
 * purchase into the global ads flag, storage permissions and folders, copying an image into the
 * shared Pictures folder, blend-mode and localized-name lookups, date checks, bitmap scaling, a
 * loading dialog and a custom toast. Gson, the blend-mode list, the value map and the media picker
 * are built lazily into static fields and reused by later calls. showLoading and dismissLoading
 * share loadingDialog and loadingView, so a dismiss acts on the most recently shown dialog.
 */
package app.photo.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ldoublem.loadingviewlib.view.LVCircularSmile;
import com.zalnonor.christmas.photo.editor.R;
import com.zalnonor.photo.MyApplication;
import com.zalnonor.photo.christemplate.model.CategoryBackground;
import com.zalnonor.photo.inapppurchase.SubscriptionStatus;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.ads.AdManager;
import app.christmas.ui.StickerPrefs;
import billing.PurchasePrefs;
import picker.MediaPicker;

public final class PhotoUtils {

    /**
     * Filled once by getValueMap with Integer pairs; only the field is raw-typed.
     */
    public static HashMap valueMap;
    /**
     * Filled once by getBlendModes; position is the only key, and index 0 holds null.
     */
    public static ArrayList<PorterDuffXfermode> blendModes;
    public static String deviceId = "";
    /**
     * Dialog from the latest showLoading call; dismissLoading sets it back to null whether or not
     * it was still showing.
     */
    public static Dialog loadingDialog;
    /**
     * Stopped by dismissLoading only while the dialog is showing.
     */
    public static LVCircularSmile loadingView;
    /**
     * Cached by getMediaPicker and reused while the same activity instance asks.
     */
    public static MediaPicker mediaPicker;

    public static Gson gson;

    /**
     * Opens both preference files and reads the stored subscription state, so later reads and
     * writes are not lost to their lazy first call.
     */
    public static void init(Context context) {
        PrefsHelper.initPrefs(context);
        StickerPrefs.init(context);
        updateSubscriptionState(context);
    }

    /**
     * True only when both read and write storage permissions are granted; either one alone gives
     * false.
     */
    public static boolean hasStoragePermissionGranted(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity activity) {
        // Asks for both permissions in one system dialog; the answer reaches the activity's
        // onRequestPermissionsResult with request code 1.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Parses the JSON stored under "monthly" as a SubscriptionStatus and sets
     * MyApplication.adsRemoved from its purchase state: 1 or 2 set it true and drop the cached
     * interstitial, 0 sets it false, and an empty stored string also sets it false. A record with
     * any other state leaves the flag as it was.
     */
    public static void updateSubscriptionState(Context context) {
        Type type = new TypeToken<SubscriptionStatus>() {
        }.getType();
        SubscriptionStatus subscriptionStatus = null;
        // An empty stored string skips parsing, so subscriptionStatus stays null and the else
        // branch runs.
        if (!PurchasePrefs.getString(context, "monthly").equals("")) {
            subscriptionStatus = getGson().fromJson(PurchasePrefs.getString(context, "monthly"), type);
        }
        if (subscriptionStatus != null) {
            if (subscriptionStatus.getPurchaseState() == 1) {
                AdManager.getInstance().interstitialAd = null;
                MyApplication.adsRemoved = true;
            } else if (subscriptionStatus.getPurchaseState() == 2) {
                AdManager.getInstance().interstitialAd = null;
                MyApplication.adsRemoved = true;
            } else if (subscriptionStatus.getPurchaseState() == 0) {
                MyApplication.adsRemoved = false;
            }
        } else {
            MyApplication.adsRemoved = false;
        }
    }

    /**
     * Resolves subdir against the parent of the cache directory, so "stickers" gives
     * "<parent>/stickers" beside the cache folder rather than inside it. The folder is made with
     * mkdirs when missing, but the path comes back even if that fails, so callers cannot assume it
     * exists.
     */
    public static String getCacheSubdir(Context context, String subdir) {
        if (PhotoUtils.fileExists(context.getCacheDir().getParent() + "/" + subdir)) {
            return context.getCacheDir().getParent() + "/" + subdir;
        } else {
            new File(context.getCacheDir().getParent() + "/" + subdir).mkdirs();
            return context.getCacheDir().getParent() + "/" + subdir;
        }
    }

    /**
     * Returns the app's folder under the public Pictures directory, creating it and any missing
     * parents first; the File is returned even when creation fails or throws.
     */
    public static File getPhotoDir() {
        File outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + "Christmas Photo Editor");
        try {
            if (!outputDir.exists()) outputDir.mkdirs(); // if it doesn't exist, create it
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputDir;
    }

    /**
     * Makes the whole directory chain when missing and returns the same path string in every case,
     * without reporting a failed mkdirs.
     */
    public static String ensureDir(String path) {
        if (PhotoUtils.fileExists(path)) {
            return path;
        } else {
            new File(path).mkdirs();
            return path;
        }
    }

    /**
     * Stops the animation and closes the dialog only while it is showing; either way the reference
     * is cleared, and with no dialog nothing happens.
     */
    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingView.stopAnim();
            loadingDialog.dismiss();
            loadingDialog = null;
        } else if (loadingDialog != null) {
            loadingDialog = null;
        }
    }

    /**
     * Day, month and four-digit year in the default time zone; isDateExpired parses with the same
     * pattern, so the two must change together.
     */
    public static String getCurrentDate() {
        SimpleDateFormat df = new SimpleDateFormat("dd MM yyyy");
        return df.format(Calendar.getInstance().getTime());
    }

    /**
     * Builds the picker for single selection and caches it. Later calls from the same activity
     * return the cached instance; another activity gets a new one, built on its own context.
     */
    static public MediaPicker getMediaPicker(Activity activity) {
        // Reference comparison: only the exact activity instance that built the cached picker gets
        // it back; any other activity causes a rebuild.
        if (mediaPicker != null && mediaPicker.context == activity) {
            return mediaPicker;
        }
        MediaPicker.MediaPickerBuilder builder = new MediaPicker.MediaPickerBuilder(activity);
        builder.title = "Pick media";
        builder.multiSelect = false;
        builder.limit = 1;
        // Stores and returns in one step, replacing a picker cached for an earlier activity.
        return PhotoUtils.mediaPicker = new MediaPicker(builder.context, "BlendImageSelect", false, false, builder.config);
    }

    /**
     * Returns the extension with its dot: "photo.png" gives ".png" and "a.b.jpg" gives ".jpg". A
     * name without a dot, or whose only dot is at index 0 such as ".nomedia", gives an empty
     * string.
     */
    public static String getFileExtension(String fileName) {
        if (fileName.lastIndexOf(".") > 0)
            return fileName.substring(fileName.lastIndexOf("."), fileName.length());
        else return "";
    }

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Builds the list once and returns that same instance on every later call, so a change made by
     * one caller is seen by all. It holds 19 entries: null at 0, darken, multiply, lighten, screen
     * and overlay at 1 to 5, then the SRC and DST families, XOR, ADD, and CLEAR at 18. Adding
     * anywhere but the end shifts every later index.
     */
    public static ArrayList<PorterDuffXfermode> getBlendModes() {
        if (blendModes != null) {
            return blendModes;
        } else {
            blendModes = new ArrayList<PorterDuffXfermode>();
            // A null xfermode on a Paint draws with the default source-over compositing, so index
            // 0 means plain drawing.
            blendModes.add(null);
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.DST));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            blendModes.add(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            return blendModes;
        }
    }

    /**
     * Maps keys 0 to 5 onto themselves and 6 onto 17; any other key gives null from get. Built
     * once and shared like the blend-mode list.
     */
    public static Map<Integer, Integer> getValueMap() {
        if (valueMap != null) {
            return valueMap;
        } else {
            valueMap = new HashMap<Integer, Integer>();
            valueMap.put(0, 0);
            valueMap.put(1, 1);
            valueMap.put(2, 2);
            valueMap.put(3, 3);
            valueMap.put(4, 4);
            valueMap.put(5, 5);
            valueMap.put(6, 17);
            return valueMap;
        }
    }

    /**
     * Copies f into the shared Pictures/Christmas Photo Editor folder under the name
     * "sticker_<millis>.<ext>" and returns its Uri. The MIME type is the one of the extension taken
     * from f's path.
     */
    public static Uri saveImageToGallery(Activity activity, File f) {
        // Keeps the extension of f's path: at millis 123, ".../tree.png" gives "sticker_123.png".
        // getFileExtensionFromUrl returns an empty string when it finds no extension, which leaves
        // a name ending in a dot and a null MIME type below.
        String fname = "sticker_" + System.currentTimeMillis() + "." + MimeTypeMap.getFileExtensionFromUrl(f.toString());
        String ext = MimeTypeMap.getFileExtensionFromUrl(f.toString());
        ContentValues contentValues;
        Uri mediaStoreMediaUri = null;
        // Jika Android 10 ke atas
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = activity.getContentResolver();
            contentValues = new ContentValues();
            // Mengambil folder tujuan
            Uri mediaStoreCollection;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Image collection on the primary shared storage volume.
                mediaStoreCollection = MediaStore.Images.Media.getContentUri("external_primary");
                File dir = new File(Environment.DIRECTORY_PICTURES + "/Christmas Photo Editor");
                if (!dir.exists()) dir.mkdir();
                // RELATIVE_PATH lets MediaStore place the file in that Pictures subfolder,
                // creating it as needed, without direct file path access.
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES + "/" + "Christmas Photo Editor");
                contentValues.put(MediaStore.MediaColumns.TITLE, fname);
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fname);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
                // IS_PENDING 1 keeps the new row hidden from other apps until the copy is done and
                // the flag is cleared.
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
                mediaStoreMediaUri = resolver.insert(mediaStoreCollection, contentValues);
            } else {
                File outputDir = getPhotoDir();
                File outputFile = new File(outputDir.getAbsolutePath(), fname);
                mediaStoreCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                contentValues.put(MediaStore.MediaColumns.TITLE, fname);
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fname);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
                contentValues.put(MediaStore.MediaColumns.DATA, outputFile.getAbsolutePath());
                mediaStoreMediaUri = activity.getContentResolver().insert(mediaStoreCollection, contentValues);
            }
            // A row that cannot be made gives null, like a folder below Android 10.
            if (mediaStoreMediaUri == null) {
                return null;
            }
            // Resources close in reverse order, input first, even when the copy throws; mode "w"
            // opens the new row's file for writing.
            try (ParcelFileDescriptor parcelFileDescriptor = activity.getContentResolver().openFileDescriptor(mediaStoreMediaUri, "w");
                 FileOutputStream fos = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                 FileInputStream inSt = new FileInputStream(f)) {
                byte[] buf = new byte[8192];
                int len;
                // Copies in 8 KB chunks until read returns -1 at end of file.
                while ((len = inSt.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy leaves no half-written row behind and gives null, not its Uri.
                activity.getContentResolver().delete(mediaStoreMediaUri, null, null);
                return null;
            }
            // Clearing the old values makes this update touch only IS_PENDING, which publishes the
            // finished image to the gallery and other apps.
            contentValues.clear();
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
            activity.getContentResolver().update(mediaStoreMediaUri, contentValues, null, null);
            return mediaStoreMediaUri;
        } else {
            // Jika di bawah Android 10
            File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Christmas Photo Editor");

            if (!out.exists()) {
                if (!out.mkdirs()) {
                    return null;
                }
            }
            File outputFile = new File(out, fname);
            try (InputStream in = new FileInputStream(f);
                 OutputStream output = new FileOutputStream(outputFile)) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                output.flush();


            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy gives null and leaves no partial file.
                outputFile.delete();
                return null;
            }

            // Shares the copy through getFileUri, whose Uri form depends on the Android version.
            return getFileUri(activity, outputFile);
        }
    }

    /**
     * Returns the background's name for a two-letter language code; "in" and "iw" are the older
     * codes Java's Locale reports for Indonesian and Hebrew. A code outside the switch, or a
     * matching translation that is empty, falls back to the English name, since name starts empty.
     */
    public static String getLocalizedBackgroundName(String language, CategoryBackground categoryBackground) {
        String name = "";

        switch (language) {
            case "en":
                name = categoryBackground.getEn();
                break;
            case "ar":
                name = categoryBackground.getAr();
                break;
            case "da":
                name = categoryBackground.getDa();
                break;
            case "de":
                name = categoryBackground.getDe();
                break;
            case "el":
                name = categoryBackground.getEl();
                break;
            case "es":
                name = categoryBackground.getEs();
                break;
            case "fa":
                name = categoryBackground.getFa();
                break;
            case "fr":
                name = categoryBackground.getFr();
                break;
            case "hi":
                name = categoryBackground.getHi();
                break;
            case "in":
                name = categoryBackground.getIn();
                break;
            case "it":
                name = categoryBackground.getIt();
                break;
            case "iw":
                name = categoryBackground.getIw();
                break;
            case "ja":
                name = categoryBackground.getJa();
                break;
            case "ko":
                name = categoryBackground.getKo();
                break;
            case "ms":
                name = categoryBackground.getMs();
                break;
            case "nl":
                name = categoryBackground.getNl();
                break;
            case "pl":
                name = categoryBackground.getPl();
                break;
            case "pt":
                name = categoryBackground.getPt();
                break;
            case "ro":
                name = categoryBackground.getRo();
                break;
            case "ru":
                name = categoryBackground.getRu();
                break;
            case "sk":
                name = categoryBackground.getSk();
                break;
            case "sv":
                name = categoryBackground.getSv();
                break;
            case "th":
                name = categoryBackground.getTh();
                break;
            case "tr":
                name = categoryBackground.getTr();
                break;
            case "zh":
                name = categoryBackground.getZh();
                break;
        }

        if (name.equals("")) {
            name = categoryBackground.getEn();
        }

        return name;
    }

    /**
     * True when the stored date, read at midnight in the "dd MM yyyy" pattern, is at least one
     * whole day before today.
     */
    public static boolean isDateExpired(String lastDateAccess) {
        String today = getCurrentDate();
        // An empty stored value never counts as expired.
        if (lastDateAccess.equals(""))
            return false;

        SimpleDateFormat myFormat = new SimpleDateFormat("dd MM yyyy");
        long diff;
        try {
            Date dateToday = myFormat.parse(today);
            Date dateFromServer = myFormat.parse(lastDateAccess);
            diff = dateToday.getTime() - dateFromServer.getTime();
            // convert truncates toward zero, so a gap of 36 hours gives 1 and 23 hours gives 0; a
            // stored date after today gives a negative count and false.
            return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) >= 1;
        } catch (Exception e) {
            e.printStackTrace();
            // An unparsable date also gives false.
            return false;
        }
    }

    /**
     * Below Android 7 a plain file Uri is returned; from 7 on, a content Uri from the app's
     * FileProvider authority is used, since file Uris shared with other apps are rejected there.
     * getUriForFile throws IllegalArgumentException for a file outside the provider's configured
     * paths.
     */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(context, "com.zalnonor.christmas.photo.editor.provider", file);

    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Reports only whether the active network says it is connected, not whether a server is
     * reachable; with no active network getActiveNetworkInfo returns null and the result is false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void openMediaPicker(Activity activity) {
        // configure the shared selection spec before launching the picker
        // Nothing is launched if the activity has already been collected. The result arrives with
        // request code 23, sent to the fragment when one is set and otherwise to the activity.
        Matisse.from(activity)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP), false)
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Zhihu)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .countable(true)
                .maxSelectable(1)
                .spanCount(3)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(23);
    }

    /**
     * Fits the bitmap inside newCanvasWidth by newCanvasHeight keeping its aspect ratio, so the
     * smaller of the two ratios wins: a 400×200 bitmap into 100×100 gives min(0.25, 0.5) = 0.25
     * and a 100×50 result. The ratio can exceed 1, so small bitmaps grow. A null input returns
     * null, and a side that rounds to 0 makes createBitmap throw.
     */
    public static Bitmap scaleBitmap(Bitmap canvasBitmap, float newCanvasWidth, float newCanvasHeight) {

        Bitmap resizedBitmap = null;
        if (canvasBitmap != null) {
            float width = canvasBitmap.getWidth();
            float height = canvasBitmap.getHeight();
            float ratio = Math.min(
                    newCanvasWidth / width,
                    newCanvasHeight / height);

            int nwidth = Math.round(ratio * width);
            int nheight = Math.round(ratio * height);
            resizedBitmap = Bitmap.createBitmap(
                    nwidth, nheight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(resizedBitmap);
            Matrix transformation = new Matrix();
            // Scale only, no translation, so the image is drawn from the top-left corner and
            // exactly covers the new bitmap.
            transformation.postScale(ratio, ratio);

            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(canvasBitmap, transformation, paint);
        }
        return resizedBitmap;
    }

    /**
     * Shows message in the app's own toast layout, at the bottom for the long duration; the layout
     * is inflated without a parent because the toast window attaches it itself.
     */
    public static void showMessageToast(Activity activity, String message) {
        LayoutInflater inflater = activity.getLayoutInflater();
        //Getting the View object as defined in the message_layout.xml file
        View layout = inflater.inflate(R.layout.message_layout, null);
        TextView messageText = layout.findViewById(R.id.txt_message);
        messageText.setText(message);
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Does nothing for a null context or a finishing activity; any other context must be an
     * Activity or the cast throws. Each call builds a new dialog and replaces loadingDialog and
     * loadingView, so call dismissLoading before showing again.
     */
    public static void showLoading(Context context) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.dotsprogres);
        // Back presses and outside taps do not close it; dismissLoading does.
        loadingDialog.setCancelable(false);
        loadingView = loadingDialog.findViewById(R.id.lv_circularSmile);
        loadingView.setViewColor(context.getResources().getColor(R.color.yellow));
        // restart the looping animation of the loading view
        loadingView.startAnim(500);
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loadingDialog.show();
    }

    /**
     * Builds a 7z extract command with both arguments in single quotes and the output folder
     * joined to -o, e.g. ("a.zip", "/data/x") gives "7z x 'a.zip' '-o/data/x' " with a trailing
     * space.
     */
    public static String buildExtractCommand(String fileName, String pathSaveShell) {
        return String.format("7z x '%s' '-o%s' ", fileName, pathSaveShell);
    }

}
