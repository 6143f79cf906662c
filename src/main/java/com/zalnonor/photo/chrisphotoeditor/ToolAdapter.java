/*
 * Fills the editor's tool strip from two parallel resource arrays, one row per entry, and turns a
 * tapped row back into a ToolType by its position. The arrays and the enum share one order, so a
 * row's position is its index into NAMES, ICONS and ToolType.values().
 */
package com.zalnonor.photo.chrisphotoeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnonor.christmas.photo.editor.R;

/**
 * The editor's tool strip: one row per tool; a tap hands the tool to the listener.
 */
public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ViewHolder> {
    /**
     * Declaration order matters, because values()[position] maps a row to its tool; it must match
     * NAMES and ICONS entry by entry.
     */
    public enum ToolType { FILTER, ADJUST, LIGHTFX, OVERLAY, STICKER, TEXT }

    public interface ToolAdapterListener {
        void onToolSelected(ToolType toolType);
    }

    /**
     * The row count comes from this array, so ICONS and ToolType need the same six entries or the
     * bind or click lookup goes out of range.
     */
    private static final int[] NAMES = {R.string.tool_filter, R.string.tool_adjust, R.string.tool_lightfx,
            R.string.tool_overlay, R.string.tool_sticker, R.string.tool_text};
    private static final int[] ICONS = {R.drawable.ic_tool_filter, R.drawable.ic_tool_adjust, R.drawable.ic_tool_lightfx,
            R.drawable.ic_tool_overlay, R.drawable.ic_tool_sticker, R.drawable.ic_tool_text};
    private final Context context;
    private final ToolAdapterListener listener;

    public ToolAdapter(Context context, ToolAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_editor_tool, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.icon.setImageResource(ICONS[position]);
        holder.name.setText(NAMES[position]);
    }

    @Override
    public int getItemCount() {
        return NAMES.length;
    }

    /**
     * Non-static so the click handler can reach the adapter's listener field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgToolIcon);
            name = itemView.findViewById(R.id.txtTool);
            // The listener is set once per holder, but the position is read at click time, so a
            // recycled holder reports the row it currently shows.
            itemView.setOnClickListener(v -> listener.onToolSelected(ToolType.values()[getBindingAdapterPosition()]));
        }
    }
}
