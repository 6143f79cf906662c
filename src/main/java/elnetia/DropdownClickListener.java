package elnetia;

import android.view.View;

import androidx.appcompat.widget.ListPopupWindow;

import com.zalnonor.christmas.photo.editor.R;

public final class DropdownClickListener implements View.OnClickListener{
    public final AlbumSpinner albumSpinner;

    public DropdownClickListener(AlbumSpinner spinner) {
        albumSpinner = spinner;
    }

    @Override
    public final void onClick(View view) {
        int dimen = view.getResources().getDimensionPixelSize(R.dimen.sevenzero);
        int count;
        // One row height per album, capped at six. With 10 albums this is 6 × dimen; with none it
        // is 0.
        if (albumSpinner.adapter.getCount() > 6) {
            count = dimen * 6;
        } else {
            count = dimen * albumSpinner.adapter.getCount();
        }
        ListPopupWindow popupWindow = albumSpinner.popup;
        // Negative values other than -1 and -2 are rejected before they reach the popup.
        if (count < 0 && -2 != count && -1 != count) {
            throw new IllegalArgumentException("Invalid height. Must be a positive value, MATCH_PARENT, or WRAP_CONTENT.");
        }else{
            popupWindow.setHeight(count);
        }
        albumSpinner.popup.show();
    }
}
