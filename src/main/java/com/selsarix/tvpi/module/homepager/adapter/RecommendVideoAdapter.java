/*
 * Adapter for a strip of recommended videos: setData copies the given videos in and redraws, and
 * each row binds the poster, title and score. A tap starts the long-video detail screen with the
 * video's id as the third_album_id extra.
 */
package com.selsarix.tvpi.module.homepager.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.base.GlideApp;
import com.selsarix.smartscreen.data.movie.LongVideoListModel;
import com.selsarix.tvpi.module.movie.LongVideoDetailActivity2;
import com.selsarix.tvpilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of recommended videos: poster, title and score; a tap opens the video's detail.
 */
public class RecommendVideoAdapter extends RecyclerView.Adapter<RecommendVideoAdapter.Holder> {
    private final Context context;
    /**
     * setData copies into this list, so the adapter never shares the caller's list; passing null
     * would throw from addAll.
     */
    private final List<LongVideoListModel> data = new ArrayList<>();

    public RecommendVideoAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<LongVideoListModel> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_recommend_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The listener set below always opens the video bound in this call; rebinding the row sets
        // a new listener.
        final LongVideoListModel video = data.get(position);
        holder.title.setText(video.title);
        holder.score.setText(video.score);
        // The placeholder shows until the poster has loaded.
        GlideApp.with(context).load(video.poster).placeholder(R.drawable.function_push_video).into(holder.poster);
        // Only the id travels to the detail screen; the title, poster and score are not passed.
        holder.itemView.setOnClickListener(v -> context.startActivity(
                new Intent(context, LongVideoDetailActivity2.class).putExtra("third_album_id", video.id)));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView poster;
        final TextView title;
        final TextView score;

        Holder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.video_poster);
            title = itemView.findViewById(R.id.video_title);
            score = itemView.findViewById(R.id.video_score);
        }
    }
}
