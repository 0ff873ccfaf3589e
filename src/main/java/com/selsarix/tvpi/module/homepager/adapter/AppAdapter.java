/*
 * Adapter for the home strip of TV apps: setData replaces the rows and redraws, each bound row
 * loads its cover with a placeholder and shows the app name, and any tap opens the TV apps screen.
 */
package com.selsarix.tvpi.module.homepager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.base.GlideApp;
import com.selsarix.smartscreen.data.app.TvAppModel;
import com.selsarix.tvpi.module.app.AppHomeActivity;
import com.selsarix.tvpilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home strip of the TV's apps: cover and name; a tap opens the TV apps screen.
 */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.Holder> {
    private final Context context;
    /**
     * setData copies the items into this list, so later changes to the caller's list show only
     * after the next setData; a null list would throw from addAll.
     */
    private final List<TvAppModel> data = new ArrayList<>();

    public AppAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TvAppModel> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_tv_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TvAppModel app = data.get(position);
        holder.name.setText(app.appName);
        // The placeholder stands in while the cover loads.
        GlideApp.with(context).load(app.coverUrl).placeholder(R.drawable.function_app_manager).into(holder.cover);
        // Every row opens the same screen, not one specific to its own app.
        holder.itemView.setOnClickListener(v -> AppHomeActivity.start(context));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.app_cover);
            name = itemView.findViewById(R.id.app_name);
        }
    }
}
