/*
 * Handles a tap on one ratio cell. It resolves the cell's current adapter position and, if that
 * position is valid and differs from the selection, stores the new ratio and position in the
 * adapter. It then notifies the select listener and redraws the whole list.
 */
package com.zalnonor.photo.chrisblend;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RatioClickListener implements View.OnClickListener {
    public final RatioAdapter adapter;
    public final RatioAdapter.RatioViewHolder holder;

    public RatioClickListener(RatioAdapter adapter, RatioAdapter.RatioViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        int position = holder.getBindingAdapterPosition();
        // Rejects a repeat tap on the selected cell, a stale position at or past the list end, and
        // NO_POSITION (-1) for a holder being removed. For example, -1 passes the size check but
        // fails the last test before get is reached.
        if (adapter.selectedPosition != position && adapter.ratios.size() > position && position != RecyclerView.NO_POSITION) {
            adapter.selectedRatio = adapter.ratios.get(position);
            adapter.selectedPosition = position;
            if (adapter.selectListener != null) {
                adapter.selectListener.onRatioSelect(adapter.selectedRatio);
            }
            // Full refresh so both the previously selected cell and the new one rebind their
            // highlight.
            adapter.notifyDataSetChanged();
        }
    }
}
