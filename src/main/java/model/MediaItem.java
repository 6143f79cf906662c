package model;

import android.net.Uri;

/**
 * One saved picture of the gallery folder: where it is, its file name, and its kind (2 = an image
 * from MediaStore; 1 would mark a video and show the play icon).
 */
public class MediaItem {
    public Uri uri;
    public String name;
    /**
     * Public and mutable; nothing checks that the value is 1 or 2.
     */
    public int type;
}
