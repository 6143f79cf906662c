// Part of the gallery picker stand-in (see MediaPicker): one picked image, copied into the app's cache.
package picker;

import android.net.Uri;

import java.io.File;

public class MediaFile {
    public final Uri uri;
    public final File file;

    public MediaFile(Uri uri, File file) {
        this.uri = uri;
        this.file = file;
    }
}
