/*
 * Handles a tap on one swatch in the editor's colour strip. It stores the tapped position as the
 * fragment's selected index and applies the swatch colour as either the box background or the text
 * colour. It then rebinds the strip so the selection ring moves.
 */
package app.christmas.ui;

import android.view.View;

public final class ColorItemClickListener implements View.OnClickListener {
    public final TextEditorFragment.ColorAdapter adapter;

    public final TextEditorFragment.ColorAdapter.ColorViewHolder holder;

    public ColorItemClickListener(TextEditorFragment.ColorAdapter adapter, TextEditorFragment.ColorAdapter.ColorViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        try {
            // In background mode the colour fills the text box, and applyTextColor picks black or
            // white text to go on it.
            if (adapter.fragment.backgroundEnabled) {
                adapter.fragment.selectedColorIndex = holder.getLayoutPosition();
                adapter.fragment.applyTextColor(adapter.colors.get(holder.getBindingAdapterPosition()), holder.getBindingAdapterPosition());
            } else {
                adapter.fragment.selectedColorIndex = holder.getLayoutPosition();
                TextEditorFragment textEditorFragment = adapter.fragment;
                textEditorFragment.textColor = adapter.colors.get(holder.getBindingAdapterPosition());

                textEditorFragment.editText.setTextColor(textEditorFragment.textColor);
            }
            // Rebinding every item clears the ring from the previously chosen swatch. Any failure
            // above is only printed.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
