/*
 * Shows a mixed list of article detail entries and article movie entries in a RecyclerView,
 * choosing a layout and holder by each item's runtime class. Callers fill the list through addAll,
 * which replaces it, or addMore, which appends; both refresh every row. getItemViewType maps each
 * item's class to a type number, onCreateViewHolder inflates the matching layout for that number,
 * and onBindViewHolder casts the item at that position to the class its holder expects.
 */
package com.selsarix.tvpi.module.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.data.kuyingping.ArticleDetailData;
import com.selsarix.publib.data.kuyingping.ArticleMoviesData;
import com.selsarix.tvpi.module.movie.adapter.holder.ArticleDetailHolder;
import com.selsarix.tvpi.module.movie.adapter.holder.ArticleMovieHolder;
import com.selsarix.tvpilib.R;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailAdapter extends RecyclerView.Adapter {
    private static final String TAG = ArticleDetailAdapter.class.getSimpleName();

    /**
     * These numbers link getItemViewType to onCreateViewHolder, so both must agree on the values.
     */
    private static final int TYPE_DETAIL = 0;
    private static final int TYPE_MOVIE = 1;

    private Context context;
    /**
     * Holds ArticleDetailData and ArticleMoviesData objects in display order, and adapter
     * positions index straight into it.
     */
    private List<Object> items;

    public ArticleDetailAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Clears the current items first, so the passed list becomes the whole content, and an empty
     * list empties the adapter.
     */
    public void addAll(List<Object> articles) {
        items.clear();
        items.addAll(articles);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing items, so 10 shown plus 5 new gives 15 rows, yet every row is
     * still refreshed.
     */
    public void addMore(List<Object> articles) {
        items.addAll(articles);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == TYPE_DETAIL) {
            View layout = LayoutInflater.from(context).inflate(R.layout.article_detail_holder_layout, parent, false);
            holder = new ArticleDetailHolder(layout);
        } else if(viewType == TYPE_MOVIE) {
            View layout = LayoutInflater.from(context).inflate(R.layout.article_movie_holder_layout, parent, false);
            holder = new ArticleMovieHolder(layout);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class came from the same item's view type, so each cast matches the item at
        // this position.
        if (holder instanceof ArticleDetailHolder) {
            ((ArticleDetailHolder) holder).onBind((ArticleDetailData)items.get(position));
        } else if (holder instanceof ArticleMovieHolder) {
            ((ArticleMovieHolder) holder).onBind((ArticleMoviesData)items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        try{
            Object item = items.get(position);
            if(item instanceof ArticleDetailData) {
                return TYPE_DETAIL;
            } else if(item instanceof ArticleMoviesData) {
                return TYPE_MOVIE;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Items of any other class, or an out-of-range position caught above, fall back to the
        // base adapter's type, which is 0 and so equals TYPE_DETAIL.
        return super.getItemViewType(position);
    }
}
