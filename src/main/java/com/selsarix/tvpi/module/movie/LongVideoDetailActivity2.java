/*
 * Builds the detail screen in onCreate. An anonymous adapter shows the episodes list as plain text
 * rows. A MovieRepository request, keyed by the album id from the intent, then fills the header
 * views, appends the returned episodes and refreshes the adapter. Each row's click goes through
 * play, which checks the remote connection before pushing the episode. The episodes list is the
 * state that the request callback and the adapter share.
 */
package com.selsarix.tvpi.module.movie;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.base.BaseActionBarActivity;
import com.selsarix.publib.base.GlideApp;
import com.selsarix.publib.connect.RemoteManager;
import com.selsarix.publib.connect.WebRemoteManager;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartscreen.data.movie.Episode;
import com.selsarix.smartscreen.data.movie.LongVideoDetailModel;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.MovieRepository;
import com.selsarix.tvpi.base.BaseRepositoryCallback;
import com.selsarix.tvpilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A long video (extra "third_album_id"): poster, title, score and episodes; a tap on an episode
 * plays it on the connected TV.
 */
public class LongVideoDetailActivity2 extends BaseActionBarActivity {
    /**
     * Backs the adapter. It starts empty, so no rows show until the detail arrives, and onSuccess
     * only ever appends to it.
     */
    private final List<Episode> episodes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_video_detail);
        final ImageView poster = findViewById(R.id.detail_poster);
        final TextView title = findViewById(R.id.detail_title);
        final TextView score = findViewById(R.id.detail_score);
        RecyclerView list = findViewById(R.id.detail_episodes);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads the episodes field directly, and getItemCount follows its size, so
        // each change to the list must be followed by notifyDataSetChanged.
        final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The row is the inflated item_tvpi_text view itself, and onBindViewHolder casts
                // it to TextView, so that layout's root must be a TextView.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_tvpi_text, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final Episode episode = episodes.get(position);
                ((TextView) holder.itemView).setText(episode.name);
                // The listener captures this position's episode. Rebinding a recycled row replaces
                // the listener, so a tap plays the episode the row currently shows.
                holder.itemView.setOnClickListener(v -> play(episode));
            }

            @Override
            public int getItemCount() {
                return episodes.size();
            }
        };
        list.setAdapter(adapter);
        // getStringExtra returns null when the extra is absent, and that null is passed on as the
        // id. Only onSuccess is overridden, so failures are handled by whatever
        // BaseRepositoryCallback does.
        Repository.get(MovieRepository.class).getVideoDetail(getIntent().getStringExtra("third_album_id"))
                .setCallback(new BaseRepositoryCallback<LongVideoDetailModel>() {
                    @Override
                    public void onSuccess(LongVideoDetailModel data) {
                        setTitle(data.title);
                        title.setText(data.title);
                        score.setText(data.score);
                        // Glide is tied to this activity, and the placeholder drawable shows until
                        // the poster has loaded.
                        GlideApp.with(LongVideoDetailActivity2.this).load(data.poster)
                                .placeholder(R.drawable.function_push_video).into(poster);
                        // A null episode list leaves the list empty, but the adapter is still
                        // refreshed.
                        if (data.episodes != null) {
                            episodes.addAll(data.episodes);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void play(Episode episode) {
        // The connection is checked on WebRemoteManager while the push goes through RemoteManager.
        // Without a connection, only a tip is shown and nothing is sent.
        if (!WebRemoteManager.getInstance().hasConnected()) {
            ToastUtils.getInstance().showGlobalShort(R.string.tip_connected_tv);
            return;
        }
        RemoteManager.getInstance().pushLongVideo(episode, 0);
        // The toast fills the pushed_to_tv format string with the episode's name.
        ToastUtils.getInstance().showGlobalShort(getString(R.string.pushed_to_tv, episode.name));
    }
}
