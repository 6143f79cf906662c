package elnetia;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing decoration for the grid of image.
 * Items between rows will have spacing, while items
 * on the edges will not have any spaces between them.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public int spanCount;
    public boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = false;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        // With edges, the outer sides and the first row also get spacing.
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Each column gets a share of one gap, so neighbouring items sit exactly spacing
            // apart. With spanCount 3 and spacing 12, the (left, right) pairs are (0, 8), (4, 4)
            // and (8, 0).
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Only rows after the first get top spacing.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }

}
