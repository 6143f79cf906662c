package albums;

import android.database.Cursor;

/** A media-store image bucket; the id "-1" stands for all images. */
public final class Album {
    public static final String ALBUM_ID_ALL = "-1";

    public final String id;
    public final String displayName;

    public Album(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    /** Reads the album of the cursor's current row. */
    public static Album fromCursor(Cursor cursor) {
        // Both columns must be in the cursor's projection; getColumnIndex returns -1 for a missing
        // one.
        return new Album(cursor.getString(cursor.getColumnIndex("bucket_id")),
                cursor.getString(cursor.getColumnIndex("bucket_display_name")));
    }

    /**
     * A null id is never the all-images album.
     */
    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }
}
