/*
 * Opens the album spinner's popup on click, after setting its height from the number of albums its
 * adapter holds.
 */
package elnetia;

import android.view.View;
import android.view.ViewGroup;

import com.zalnonor.christmas.photo.editor.R;

public final class DropdownClickListener implements View.OnClickListener{
    public final AlbumSpinner albumSpinner;

    public DropdownClickListener(AlbumSpinner spinner) {
        albumSpinner = spinner;
    }

    @Override
    public final void onClick(View view) {
        int rowHeight = view.getResources().getDimensionPixelSize(R.dimen.sevenzero);
        int height;
        // One row height per album, capped at six. With 10 albums this is 6 × rowHeight; with
        // none it is 0.
        if (albumSpinner.adapter.getCount() > 6) {
            height = rowHeight * 6;
        } else {
            height = rowHeight * albumSpinner.adapter.getCount();
        }
        // The height is a pixel size times a non-negative count, so this throw only guards a
        // negative result that is neither of the two special layout constants.
        if (height < 0 && height != ViewGroup.LayoutParams.WRAP_CONTENT && height != ViewGroup.LayoutParams.MATCH_PARENT) {
            throw new IllegalArgumentException("Invalid height. Must be a positive value, MATCH_PARENT, or WRAP_CONTENT.");
        }else{
            albumSpinner.popup.setHeight(height);
        }
        albumSpinner.popup.show();
    }
}
