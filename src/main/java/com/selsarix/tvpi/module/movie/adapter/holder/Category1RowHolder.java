/*
 * Binds one CategoryMainModel into a poster-and-title cell. The static bind is shared with
 * Category2RowHolder, so single and double columns fill and respond to clicks the same way. A
 * click passes the category's id and title to HomeRecommendActivity.start.
 */
package com.selsarix.tvpi.module.movie.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.base.GlideApp;
import com.selsarix.publib.data.category.CategoryMainModel;
import com.selsarix.tvpi.module.movie.HomeRecommendActivity;
import com.selsarix.tvpilib.R;

/**
 * A column of the category strip holding one category; a tap opens the category's videos.
 */
public class Category1RowHolder extends RecyclerView.ViewHolder {
    private final ImageView poster;
    private final TextView title;

    public Category1RowHolder(View itemView) {
        super(itemView);
        poster = itemView.findViewById(R.id.category_poster);
        title = itemView.findViewById(R.id.category_title);
    }

    public void onBind(CategoryMainModel model) {
        bind(itemView, poster, title, model);
    }

    /**
     * Takes the cell and its two views as arguments, so it can fill any cell and not only this
     * holder's itemView. Setting the listener on each bind replaces the one a recycled cell
     * carried.
     */
    static void bind(View cell, ImageView poster, TextView title, final CategoryMainModel model) {
        title.setText(model.title);
        GlideApp.with(cell.getContext()).load(model.poster).placeholder(R.drawable.function_push_video).into(poster);
        cell.setOnClickListener(v -> HomeRecommendActivity.start(v.getContext(), model.id, model.title));
    }
}
