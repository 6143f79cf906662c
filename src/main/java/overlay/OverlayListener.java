package overlay;

import com.zalnonor.photo.chrisphotoeditor.model.BackgroundModel;

/**
 * A filter tapped in a category page: the model, its list position and its category name.
 */
public interface OverlayListener {
    /**
     * position is the adapter position, which includes the leading "original" entry in the first
     * category.
     */
    void onSelected(BackgroundModel model, int position, String category);
}
