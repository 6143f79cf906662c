/*
 * Starts the download of the font in one list row when that row's download label is tapped.
 */
package app.christmas.ui;

import android.view.View;

import com.zalnonor.photo.chrisphotoeditor.model.BackgroundModel;

public final class FontItemClickListener implements View.OnClickListener {
    public final FontListFragment.FontAdapter adapter;
    public final FontListFragment.FontAdapter.FontViewHolder holder;

    public FontItemClickListener(FontListFragment.FontAdapter fontAdapter, FontListFragment.FontAdapter.FontViewHolder fontViewHolder) {
        adapter = fontAdapter;
        holder = fontViewHolder;
    }

    @Override
    public final void onClick(View view) {
        try {
            FontListFragment fragment = adapter.fragment;
            // The position is read at click time, so it follows rows that moved since binding. An
            // unbound holder gives -1, and the exception from get(-1) is caught below, so the
            // click does nothing.
            BackgroundModel item =
                    adapter.fonts.get(holder.getBindingAdapterPosition());
            fragment.downloadFont(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
