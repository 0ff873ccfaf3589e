/*
 * Lays out category models in a horizontal strip whose cell kind depends on list size. Under ten
 * entries each entry gets its own cell; from ten up entries are paired, two per column of the
 * second kind. getItemCount and getItemViewType both read the total size, and onBindViewHolder
 * turns a column position p back into entries 2p and 2p+1. addAll is the only way data enters.
 */
package com.selsarix.tvpi.module.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.data.category.CategoryMainModel;
import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.tvpi.module.movie.adapter.holder.Category1RowHolder;
import com.selsarix.tvpi.module.movie.adapter.holder.Category2RowHolder;
import com.selsarix.tvpilib.R;

import java.util.ArrayList;
import java.util.List;

public class VideoCategoryAdapter extends RecyclerView.Adapter {

    private static final String TAG = VideoCategoryAdapter.class.getCanonicalName();

    private static int TYPE_1 = 0;
    private static int TYPE_2 = 1;
    private Context context;
    private List<CategoryMainModel> data;
    int count;

    public VideoCategoryAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }


    /**
     * Clears first, so each call replaces the shown list rather than appending, then rebinds every
     * cell.
     */
    public void addAll(List<CategoryMainModel> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == TYPE_1) {
            view = LayoutInflater.from(context).inflate(R.layout.category_1_row_holder_layout, parent, false);
            // Both cell kinds share one width: screen width less 22 dp and 52 dp of insets, split
            // five ways; if the insets come to 74 px on a 1080 px screen, each cell is (1080 - 74)
            // / 5 = 201 px.
            view.getLayoutParams().width = (DimensUtils.getDeviceWidth(context) - DimensUtils.dp2Px(context, 22) - DimensUtils.dp2Px(context, 52)) / 5;
            holder = new Category1RowHolder(view);
        } else if (viewType == TYPE_2) {
            view = LayoutInflater.from(context).inflate(R.layout.category_2_row_holder_layout, parent, false);
            view.getLayoutParams().width = (DimensUtils.getDeviceWidth(context) - DimensUtils.dp2Px(context, 22) - DimensUtils.dp2Px(context, 52)) / 5;
            holder = new Category2RowHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_1) {
            ((Category1RowHolder) holder).onBind(data.get(position));
        } else if (getItemViewType(position) == TYPE_2) {
            // each column shows two categories; only an odd trailing item gets a single one
            if (2 * position + 1 < data.size()) {
                ((Category2RowHolder) holder).onBind(data.get(2 * position), data.get(2 * position + 1));
            } else {
                ((Category2RowHolder) holder).onBind(data.get(2 * position), null);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(data.size()>0 && data.size()<10){
            return data.size() ;
        }else if(data.size()>=10) {
            // Column count rounds up, so 11 entries give 11 / 2 + 11 % 2 = 6 columns and the last
            // column binds entry 10 with null; an empty list gives 0.
            return data.size() / 2 + data.size() % 2;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type ignores position, so all items of one list share a single cell kind.
        if(data.size()>=10){
            return TYPE_2;
        }else{
            return TYPE_1;
        }
    }
}
