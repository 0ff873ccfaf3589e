/*
 * Computes each cell's offsets from its position in a grid of spanCount columns. It falls back to
 * the layout position when the adapter position is unknown, and leaves the offsets untouched when
 * neither is known.
 */
package com.selsarix.tvpi.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of a picture grid of spanCount columns: columnSpace between columns, rowSpace between rows.
 */
public class PictureItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int columnSpace;
    private final int rowSpace;

    public PictureItemDecoration(int spanCount, int columnSpace, int rowSpace) {
        this.spanCount = spanCount;
        this.columnSpace = columnSpace;
        this.rowSpace = rowSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            position = parent.getChildLayoutPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
        }
        int column = position % spanCount;
        // Same split as an edgeless grid: columnSpace 12 over 3 columns gives left/right of 0/8,
        // 4/4 and 8/0.
        outRect.left = column * columnSpace / spanCount;
        outRect.right = columnSpace - (column + 1) * columnSpace / spanCount;
        // There is no bottom offset, so rows are separated only by the top offset of each row
        // after the first.
        outRect.top = position >= spanCount ? rowSpace : 0;
    }
}
