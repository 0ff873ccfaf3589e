/*
 * Keeps a flat list of mixed objects. getItemViewType maps each item's class to one of four view
 * types, onCreateViewHolder inflates the matching holder, and onBindViewHolder casts the item
 * according to the holder's class. These mappings must agree, or the item at a position will fail
 * the cast its holder expects. setItems replaces the whole list and redraws every row.
 */
package com.selsarix.tvpi.module.newmovie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.data.category.CategoryAppResp;
import com.selsarix.publib.data.category.CategoryMainResp;
import com.selsarix.publib.data.kuyingping.ArticleData;
import com.selsarix.smartscreen.data.movie.VideoRecommendListModel;
import com.selsarix.tvpi.module.homepager.adapter.holder.VideoListHolder;
import com.selsarix.tvpi.module.movie.adapter.holder.AppHolder;
import com.selsarix.tvpi.module.movie.adapter.holder.ArticleHolder;
import com.selsarix.tvpi.module.movie.adapter.holder.CategoryHolder;
import com.selsarix.tvpilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The movie home's rows: the category strip, the recommended lists, the store apps and the
 * film-review articles; each item's class picks its row.
 */
public class MovieHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values only need to differ from one another. They are RecyclerView view types, not
     * positions.
     */
    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_VIDEO_LIST = 1;
    private static final int TYPE_APP = 2;
    private static final int TYPE_ARTICLE = 3;
    private final Context context;
    private final List<Object> items = new ArrayList<>();

    public MovieHomeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the elements into its own list, so later changes to the caller's list do not show
     * until setItems is called again.
     */
    public void setItems(List<Object> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Anything that is not one of the three checked classes gets the article type. An item of
        // any other class would reach ArticleHolder and fail the ArticleData cast.
        if (item instanceof CategoryMainResp) {
            return TYPE_CATEGORY;
        } else if (item instanceof VideoRecommendListModel) {
            return TYPE_VIDEO_LIST;
        } else if (item instanceof CategoryAppResp) {
            return TYPE_APP;
        }
        return TYPE_ARTICLE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor rather than the parent's context.
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_CATEGORY:
                return new CategoryHolder(inflater.inflate(R.layout.category_holder_layout, parent, false));
            case TYPE_VIDEO_LIST:
                // VideoListHolder is the only holder that also receives the context.
                return new VideoListHolder(inflater.inflate(R.layout.item_smartscreen_videolist, parent, false), context);
            case TYPE_APP:
                return new AppHolder(inflater.inflate(R.layout.app_holder_layout, parent, false));
            default:
                return new ArticleHolder(inflater.inflate(R.layout.article_holder_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // Branches on the holder's class rather than the view type. This works because each view
        // type creates exactly one holder class.
        if (holder instanceof CategoryHolder) {
            ((CategoryHolder) holder).onBind((CategoryMainResp) item);
        } else if (holder instanceof VideoListHolder) {
            ((VideoListHolder) holder).onBind((VideoRecommendListModel) item);
        } else if (holder instanceof AppHolder) {
            ((AppHolder) holder).onBind((CategoryAppResp) item);
        } else {
            ((ArticleHolder) holder).onBind((ArticleData) item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
