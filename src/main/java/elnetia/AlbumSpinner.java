/*
 * Shows a modal dropdown of album rows from a cursor and puts the chosen album's name into a text
 * label. The caller must assign label and adapter before any row is picked, since selectPosition
 * reads both without a null check; selectedListener is optional. A click in the popup first
 * updates the label through selectPosition and only then forwards the event to selectedListener.
 */
package elnetia;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.google.android.material.R;

import albums.Album;

public final class AlbumSpinner{
    public TextView label;
    public ListPopupWindow popup;
    public CursorAdapter adapter;
    public AdapterView.OnItemSelectedListener selectedListener;


    public AlbumSpinner(Context context) {
        popup = new ListPopupWindow(context, null, R.attr.listPopupWindowStyle, 0);
        popup.setModal(true);
        float density = context.getResources().getDisplayMetrics().density;

        // Sizes are given in dp, converted to pixels and truncated; at density 2.0 the popup is
        // 432 px wide, shifted 32 px right and 96 px up.
        popup.setContentWidth((int) (216.0f * density));
        popup.setHorizontalOffset((int) (16.0f * density));
        popup.setVerticalOffset((int) (density * -48.0f));

        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPosition(parent.getContext(), position);
                if (AlbumSpinner.this.selectedListener != null) {
                    AlbumSpinner.this.selectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });

    }

    public final void selectPosition(Context context, int position) {
        popup.dismiss();

        Cursor cursor = adapter.getCursor();
        // Moves the adapter's cursor to the clicked row so that Album.fromCursor reads that album.
        cursor.moveToPosition(position);
        Album album = Album.fromCursor(cursor);

        String name;
        if (album.isAll()) {
            name = context.getString(com.zalnonor.christmas.photo.editor.R.string.album_name_all);
        } else {
            name = album.displayName;
        }

        if (label.getVisibility() == View.VISIBLE) {
            label.setText(name);
        } else {
            // Alpha is set to zero before the label becomes visible, so it fades in over the
            // platform's long animation time instead of first appearing at full opacity.
            label.setAlpha(0f);
            label.setVisibility(View.VISIBLE);
            label.setText(name);
            int duration = context.getResources().getInteger(android.R.integer.config_longAnimTime);
            label.animate()
                    .alpha(1f)
                    .setDuration(duration)
                    .start();
        }
    }

}
