/*
 * Fills a two-cell column by calling Category1RowHolder.bind on each half. Each half's poster and
 * title are looked up inside that half, using the same ids as the single-cell layout.
 */
package com.selsarix.tvpi.module.movie.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.data.category.CategoryMainModel;
import com.selsarix.tvpilib.R;

/**
 * A column of the category strip holding two categories, one above the other; the lower one is
 * hidden when there is none.
 */
public class Category2RowHolder extends RecyclerView.ViewHolder {
    private final View top;
    private final View bottom;

    public Category2RowHolder(View itemView) {
        super(itemView);
        top = itemView.findViewById(R.id.category_top);
        bottom = itemView.findViewById(R.id.category_bottom);
    }

    /**
     * first must not be null, because bind reads its fields. Only second may be absent.
     */
    public void onBind(CategoryMainModel first, CategoryMainModel second) {
        Category1RowHolder.bind(top, (ImageView) top.findViewById(R.id.category_poster),
                (TextView) top.findViewById(R.id.category_title), first);
        if (second == null) {
            // INVISIBLE keeps the lower half's space in the layout, so a single category still
            // sits at the top of a full-height column.
            bottom.setVisibility(View.INVISIBLE);
        } else {
            // Visibility has to be restored here, because a recycled holder may have hidden this
            // half for an earlier column.
            bottom.setVisibility(View.VISIBLE);
            Category1RowHolder.bind(bottom, (ImageView) bottom.findViewById(R.id.category_poster),
                    (TextView) bottom.findViewById(R.id.category_title), second);
        }
    }
}
