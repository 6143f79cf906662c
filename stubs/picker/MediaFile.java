// Part of the gallery picker stand-in (see MediaPicker): one picked image, copied into the app's cache.
package picker;

import java.io.File;

public class MediaFile {
    public final File file;

    public MediaFile(File file) {
        this.file = file;
    }
}
