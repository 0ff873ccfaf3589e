/*
 * Adds vertical offsets to each item from its adapter position. The first item gets first above it
 * and each later item gets space; only the item at the last position gets last below it, and the
 * two-argument constructor sets last to 0.
 */
package com.selsarix.tvpi.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list's gaps: first above the first item, space between items, last below the last.
 */
public class CommonVerticalItemDecoration extends RecyclerView.ItemDecoration {
    private final int first;
    private final int space;
    private final int last;

    public CommonVerticalItemDecoration(int first, int space) {
        this(first, space, 0);
    }

    public CommonVerticalItemDecoration(int first, int space, int last) {
        this.first = first;
        this.space = space;
        this.last = last;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.top = position == 0 ? first : space;
        // With a single item both apply: first on top and last at the bottom.
        outRect.bottom = position == state.getItemCount() - 1 ? last : 0;
    }
}
