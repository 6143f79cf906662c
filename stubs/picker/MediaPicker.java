// Stand-in for the gallery picker library the app used (EasyImage-style; no served artifact, its public
// names are not known, so the callers' names are kept): opens the system picker (ACTION_GET_CONTENT
// image/*) for a result and copies the chosen image into <cache>/<folder>/<millis>.jpg.
package picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaPicker {
    public static final int REQUEST_GALLERY = 7458;

    public final Context context;
    public final String folderName;

    public MediaPicker(Context context, String folderName, boolean copyToPublicGallery, boolean allowMultiple, Object config) {
        this.context = context;
        this.folderName = folderName;
    }

    private static Intent galleryIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
    }

    /** True when some installed app can pick an image. */
    public boolean canHandleGallery() {
        return galleryIntent().resolveActivity(context.getPackageManager()) != null;
    }

    /** False when no app can pick an image (the caller then uses another picker). */
    public boolean openGallery(Activity activity) {
        Intent intent = galleryIntent();
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivityForResult(intent, REQUEST_GALLERY);
        return true;
    }

    /** Handles only this picker's request; other results are left to the caller. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callback callback) {
        if (requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            callback.onCanceled();
            return;
        }
        try {
            callback.onMediaFilesPicked(new MediaFile[]{new MediaFile(copy(activity, data.getData()))});
        } catch (IOException | RuntimeException e) {
            callback.onError(e);
        }
    }

    private File copy(Context ctx, Uri uri) throws IOException {
        File dir = new File(ctx.getCacheDir(), folderName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (InputStream in = ctx.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return file;
    }

    public static class MediaPickerBuilder {
        public final Context context;
        public String title;
        public boolean multiSelect;
        public int limit;
        public Object config;

        public MediaPickerBuilder(Activity activity) {
            this.context = activity;
        }
    }

    public interface Callback {
        void onMediaFilesPicked(MediaFile[] files);

        void onError(Throwable error);

        void onCanceled();
    }
}
