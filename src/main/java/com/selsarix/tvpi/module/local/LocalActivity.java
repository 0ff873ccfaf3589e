/*
 * Lists the videos in the phone's shared media store and, on a tap, sends the chosen one to the
 * connected TV as a play command. onCreate queries the store once and fills two parallel lists,
 * where the same index gives a video's display name and its content URI. The list adapter reads
 * names by position, and play reads both lists by that same position. When no TV is connected, a
 * tap only shows a hint.
 */
package com.selsarix.tvpi.module.local;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selsarix.publib.base.BaseActionBarActivity;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartscreen.connect.SSConnectManager;
import com.selsarix.smartscreen.data.channel.TVFunction;
import com.selsarix.tvpilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's videos; a tap plays one on the connected TV.
 */
public class LocalActivity extends BaseActionBarActivity {
    /**
     * Parallel to uris: each index holds one video's display name. Both lists are filled only in
     * onCreate and never change afterwards, so a position bound in the adapter stays valid.
     */
    private final List<String> names = new ArrayList<>();
    private final List<Uri> uris = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvpi_list);
        setTitle(R.string.local_title);
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The query runs on the main thread, and try-with-resources closes the cursor; a null
        // cursor just leaves both lists empty.
        try (Cursor cursor = getContentResolver().query(videos,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Column 0 is _ID and column 1 is DISPLAY_NAME, as in the projection. The id is
                // appended to the collection URI, so id 42 gives that URI with /42 at the end.
                uris.add(ContentUris.withAppendedId(videos, cursor.getLong(0)));
                names.add(cursor.getString(1));
            }
        }
        // Shown only when the query found no video.
        findViewById(R.id.tvpi_list_empty).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView list = findViewById(R.id.tvpi_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_tvpi_text, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
                ((TextView) holder.itemView).setText(names.get(position));
                holder.itemView.setOnClickListener(v -> play(position));
            }

            @Override
            public int getItemCount() {
                return names.size();
            }
        });
    }

    private void play(int position) {
        if (!SSConnectManager.getInstance().isConnected()) {
            ToastUtils.getInstance().showGlobalShort(R.string.tip_connected_tv);
            return;
        }
        // The command carries a JSON object with the video's name and its content URI as text,
        // under the keys name and url.
        JsonObject params = new JsonObject();
        params.addProperty("name", names.get(position));
        params.addProperty("url", uris.get(position).toString());
        SSConnectManager.getInstance().sendCmd(TVFunction.TVFunctionEnum.PlayMedia.toString(), params.toString());
        ToastUtils.getInstance().showGlobalShort(getString(R.string.pushed_to_tv, names.get(position)));
    }
}
