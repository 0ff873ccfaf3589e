/*
 * Lists the live TV channels for the configured signal source. onCreate builds a plain text list,
 * asks the movie repository for the channels of ParamsUtil.tv_source and fills the list when the
 * callback succeeds. A tap pushes the channel to the TV through the remote manager if a web-remote
 * connection exists, then toasts the channel name.
 */
package com.selsarix.tvpi.module.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.base.BaseActionBarActivity;
import com.selsarix.publib.connect.RemoteManager;
import com.selsarix.publib.connect.WebRemoteManager;
import com.selsarix.publib.data.tvlive.TVLiveChannelsData;
import com.selsarix.publib.network.util.ParamsUtil;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.MovieRepository;
import com.selsarix.tvpi.base.BaseRepositoryCallback;
import com.selsarix.tvpilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Live TV: the channels of the TV's signal source; a tap plays the channel on the connected TV.
 */
public class LiveActivity extends BaseActionBarActivity {
    /**
     * Filled only by the repository callback; rows read it by position.
     */
    private final List<TVLiveChannelsData> channels = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvpi_list);
        setTitle(R.string.live_title);
        RecyclerView list = findViewById(R.id.tvpi_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The holder stays anonymous because binding casts the row's root straight to
                // TextView, so the row layout's root must be one.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_tvpi_text, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final TVLiveChannelsData channel = channels.get(position);
                ((TextView) holder.itemView).setText(channel.channel_name);
                // Each row's listener captures its own channel, so a tap plays the channel shown.
                holder.itemView.setOnClickListener(v -> play(channel));
            }

            @Override
            public int getItemCount() {
                return channels.size();
            }
        };
        list.setAdapter(adapter);
        // Loaded asynchronously; the empty view is not touched until onSuccess runs.
        Repository.get(MovieRepository.class).getLiveChannels(ParamsUtil.tv_source)
                .setCallback(new BaseRepositoryCallback<List<TVLiveChannelsData>>() {
                    @Override
                    public void onSuccess(List<TVLiveChannelsData> data) {
                        // Appends rather than replaces, so the list holds one batch per successful
                        // callback.
                        channels.addAll(data);
                        adapter.notifyDataSetChanged();
                        // E.g. a source with no channels leaves zero rows and shows the empty
                        // view.
                        findViewById(R.id.tvpi_list_empty).setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    private void play(TVLiveChannelsData channel) {
        // The connection check here is the web-remote one, and the push is made only when it
        // passes.
        if (!WebRemoteManager.getInstance().hasConnected()) {
            ToastUtils.getInstance().showGlobalShort(R.string.tip_connected_tv);
            return;
        }
        RemoteManager.getInstance().pushLiveVideo(channel);
        // The toast text is the pushed_to_tv string formatted with the channel name.
        ToastUtils.getInstance().showGlobalShort(getString(R.string.pushed_to_tv, channel.channel_name));
    }
}
