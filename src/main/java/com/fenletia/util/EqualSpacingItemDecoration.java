/*
 * A RecyclerView decoration that leaves the same gap at every edge and between items. Every item
 * gets the spacing on its two cross-axis sides and its leading side, and only the last item also
 * gets it on its trailing side, so neighbouring items share exactly one gap.
 */
package com.fenletia.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same spacing around and between the rows (VERTICAL) or columns (HORIZONTAL) of a RecyclerView.
 */
public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int spacing;
    private final int displayMode;

    public EqualSpacingItemDecoration(int spacing, int displayMode) {
        this.spacing = spacing;
        this.displayMode = displayMode;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // An item is last when its adapter position is the final index, from the state's item
        // count.
        boolean last = parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
        if (displayMode == HORIZONTAL) {
            // Example: with spacing 8 and three columns, each column has 8 on its left, the last
            // also 8 on its right, so the gaps run 8, 8, 8, 8 from edge to edge.
            outRect.set(spacing, spacing, last ? spacing : 0, spacing);
        } else {
            outRect.set(spacing, spacing, spacing, last ? spacing : 0);
        }
    }
}
