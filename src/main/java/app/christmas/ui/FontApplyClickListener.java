/*
 * Applies the font a user taps in the editor's font grid to the text field. Positions below the
 * adapter's fontCount are bundled fonts, loaded from the assets' fonts folder. Later positions are
 * file paths and are applied only if the file exists; otherwise a toast asks the user to download
 * the font first. On success the tapped position becomes the adapter's selected one, and the
 * typeface is kept on the fragment, which copies it onto the sticker when the sticker is
 * committed.
 */
package app.christmas.ui;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Toast;

import com.zalnonor.christmas.photo.editor.R;

import java.io.File;

public final class FontApplyClickListener implements View.OnClickListener {
    public final TextEditorFragment.FontAdapter adapter;

    public final TextEditorFragment.FontAdapter.FontViewHolder holder;

    public FontApplyClickListener(TextEditorFragment.FontAdapter adapter, TextEditorFragment.FontAdapter.FontViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // fontCount is the number of asset names at the head of the list. For example, with 10
        // asset fonts, position 9 loads from assets and position 10 from a file.
        if (adapter.fontCount > holder.getBindingAdapterPosition()) {
            try {
                adapter.selectedPosition = holder.getBindingAdapterPosition();
                TextEditorFragment textEditorFragment = adapter.fragment;
                AssetManager assetManager = adapter.fragment.requireActivity().getAssets();
                textEditorFragment.typeface = Typeface.createFromAsset(assetManager, ("fonts/" + adapter.models.get(holder.getBindingAdapterPosition()).getUrl()));
                TextEditorFragment fragment = adapter.fragment;
                Typeface typeface = adapter.fragment.typeface;
                fragment.typeface = typeface;
                fragment.editText.setTypeface(typeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (new File(adapter.models.get(holder.getBindingAdapterPosition()).getUrl()).exists()) {
            adapter.selectedPosition = holder.getBindingAdapterPosition();
            TextEditorFragment textEditorFragment = adapter.fragment;
            textEditorFragment.typeface = Typeface.createFromFile(adapter.models.get(holder.getBindingAdapterPosition()).getUrl());
            TextEditorFragment fragment = adapter.fragment;
            Typeface typeface = adapter.fragment.typeface;
            fragment.typeface = typeface;
            fragment.editText.setTypeface(typeface);
        } else {
            Toast.makeText(adapter.fragment.requireActivity(), adapter.fragment.requireActivity().getResources().getString(R.string.first_download_font), Toast.LENGTH_SHORT).show();
        }
        // Runs in every branch, so the grid is redrawn even when the font could not be applied.
        adapter.notifyDataSetChanged();
    }
}
