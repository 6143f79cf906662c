/*
 * Drives the adjust panel: one row per adjustment, with a single DegreeSeekBar shared by all rows.
 * Tapping a row makes it the selected tool and moves the dial to that tool's saved value. level()
 * stores a dial value for the selected tool and turns it into a filter value for the matching
 * CONFIG step on the fragment's image view.
 */
package com.zalnonor.photo.chrisphotoeditor.adjust;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnonor.christmas.photo.editor.R;

/**
 * The adjust tools. Each row is one step of CONFIG (same index) with the range the dial's
 * -50..50 spans: dial 0 is the step's neutral value, -50 its min, 50 its max. Each tool keeps its
 * own dial value.
 */
public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.Holder> {
    /**
     * Seven steps in the same order as LABELS, ICONS and RANGES; the selected index is the step
     * that setFilterIntensityForIndex changes.
     */
    public static final String CONFIG = "@adjust brightness 0 @adjust contrast 1 @adjust saturation 1 @adjust exposure 0 @adjust hue 0 @adjust sharpen 0 @vignette 0 1";

    private static final int[] LABELS = {R.string.adjust_brightness, R.string.adjust_contrast, R.string.adjust_saturation,
            R.string.adjust_exposure, R.string.adjust_hue, R.string.adjust_sharpen, R.string.adjust_vignette};
    private static final int[] ICONS = {R.drawable.ic_adjust_brightness, R.drawable.ic_adjust_contrast, R.drawable.ic_adjust_saturation,
            R.drawable.ic_adjust_exposure, R.drawable.ic_adjust_hue, R.drawable.ic_adjust_sharpen, R.drawable.ic_adjust_vignette};
    // {min, neutral, max} in the units of each CONFIG step
    private static final float[][] RANGES = {{-1, 0, 1}, {0.5f, 1, 2}, {0, 1, 2}, {-2, 0, 2},
            {(float) -Math.PI, 0, (float) Math.PI}, {0, 0, 10}, {0, 0, 1}};

    private final Context context;
    private final AdjustFragment fragment;
    /**
     * Saved dial value per tool; all start at 0, which puts every tool at its neutral value.
     */
    private final int[] levels = new int[LABELS.length];
    private int selected = 0;

    public AdjustAdapter(Context context, AdjustFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /** Sets the selected tool from the dial value (-50..50). */
    public void level(int dialValue) {
        levels[selected] = dialValue;
        float[] range = RANGES[selected];
        // The mapping is linear on each side of neutral, with a separate span for each side. For
        // contrast {0.5, 1, 2}, dial -25 gives 1 + (-0.5 × 0.5) = 0.75 and dial 50 gives 2.
        // Sharpen and vignette have min equal to neutral, so any negative dial yields 0.
        float value = range[1] + dialValue / 50f * (dialValue < 0 ? range[1] - range[0] : range[2] - range[1]);
        fragment.mImageView.setFilterIntensityForIndex(value, selected);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_adjust, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.icon.setImageResource(ICONS[position]);
        holder.label.setText(LABELS[position]);
        holder.label.setTextColor(context.getResources().getColor(position == selected ? R.color.yellow : R.color.white));
        holder.itemView.setOnClickListener(v -> {
            selected = holder.getBindingAdapterPosition();
            DegreeSeekBar seekBar = fragment.seekBar;
            seekBar.currentDegree = levels[selected];
            // This inverts the dial's own degree formula so the ruler lands where the saved value
            // sits; e.g. level 10 with 30 px spacing and 2 degrees per point gives 10 × 30 / 2 =
            // 150 px.
            seekBar.scrollOffset = seekBar.currentDegree * seekBar.pointSpacing / seekBar.degreesPerPoint;
            seekBar.invalidate();
            // Rebinds every row so that only the new selection is drawn in yellow.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return LABELS.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivAdjust);
            label = itemView.findViewById(R.id.txtAdjust);
        }
    }
}
