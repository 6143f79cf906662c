package sorting;

import java.util.Comparator;

import model.MediaItem;

/**
 * Orders media items by name, descending. The saved names carry their save time
 * ("ChristmasPhoto<millis>.png"), so the newest come first.
 */
public class MediaItemComparator implements Comparator<MediaItem> {
    @Override
    public int compare(MediaItem a, MediaItem b) {
        // String order equals time order only while the millis keep the same digit count.
        return b.name.compareTo(a.name);
    }
}
