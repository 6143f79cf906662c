/*
 * Backs a RecyclerView row of ten fixed aspect ratios shown as text such as 4:5, and draws the row
 * at selectedPosition as selected. Each bind attaches a new RatioClickListener that holds this
 * adapter and the bound holder. The selection fields are public, so code outside the adapter can
 * read and change them.
 */
package com.zalnonor.photo.chrisblend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnonor.christmas.photo.editor.R;

import java.util.ArrayList;
import java.util.Arrays;

import photoedit.RatioItem;

/** The crop screen's ratio row; a tap selects a ratio through RatioClickListener. */
public final class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioViewHolder> {
    /**
     * The order here is the display order. Index 0, the 10:10 entry, is labelled with the
     * crop_free string instead of a ratio, and it is separate from the 1:1 entry at index 1.
     */
    public ArrayList<RatioItem> ratios = new ArrayList<>(Arrays.asList(new RatioItem(10, 10), new RatioItem(1, 1),
            new RatioItem(4, 5), new RatioItem(3, 4), new RatioItem(2, 3), new RatioItem(9, 16),
            new RatioItem(16, 9), new RatioItem(4, 3), new RatioItem(3, 2), new RatioItem(5, 4)));
    /**
     * This relies on ratios being set first, since Java runs field initialisers top to bottom; the
     * starting selection is the 10:10 entry, which matches selectedPosition 0.
     */
    public RatioItem selectedRatio = ratios.get(0);
    public int selectedPosition = 0;
    public RatioSelectListener selectListener;

    public interface RatioSelectListener {
        void onRatioSelect(RatioItem ratio);
    }

    public static final class RatioViewHolder extends RecyclerView.ViewHolder {
        public final TextView ratioText;

        public RatioViewHolder(View itemView) {
            super(itemView);
            ratioText = itemView.findViewById(R.id.txt_ratio);
        }
    }

    @Override
    public RatioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ratio, parent, false));
    }

    @Override
    public void onBindViewHolder(RatioViewHolder holder, int position) {
        RatioItem ratio = ratios.get(position);
        holder.ratioText.setText(ratio.aspectX == 10 && ratio.aspectY == 10
                ? holder.itemView.getContext().getString(R.string.crop_free) : ratio.aspectX + ":" + ratio.aspectY);
        // Selected state drives the row's state-based styling, so the highlight moves only when
        // rows are rebound after selectedPosition changes.
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new RatioClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }
}
