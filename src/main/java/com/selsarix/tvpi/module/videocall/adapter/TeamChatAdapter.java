/*
 * Shows one video tile per TeamAVChatItem in a RecyclerView, and builds every row from the same
 * team_item layout. Each bind gives the holder its position and this adapter as click listener.
 * convert then caches the holder under the item's account and refreshes it with the item and the
 * current list size. Callers later look holders up by account to reach a tile's renderer or to
 * push a volume level. Binding position 0 also reports that holder through
 * OnLocalSurfaceViewCreate, and the cache lasts until onRemove or clearHolderCache prunes it.
 */
package com.selsarix.tvpi.module.videocall.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.module.videocall.holder.TeamChatItemHolder;
import com.selsarix.tvpi.module.videocall.model.TeamAVChatItem;
import com.selsarix.tvpilib.R;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群聊的adapter，与联系人不一样，直接视频展示
 */
public class TeamChatAdapter extends RecyclerView.Adapter implements
        TeamChatItemHolder.OnContactItemClickListener {

    private String TAG = TeamChatAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * The constructor stores this reference rather than a copy, so getItemCount and the size
     * passed to refresh follow whatever the caller's list holds when they run.
     */
    private List<TeamAVChatItem> dataList;
    /**
     * Holders keyed by item account and filled only during binding, so an account has an entry
     * only after its row has been bound at least once.
     */
    private Map<String, TeamChatItemHolder> multiTypeViewHolders;
    /**
     * Optional; when it is null, binding position 0 just skips the callback.
     */
    private OnLocalSurfaceViewCreate onLocalSurfaceViewCreate;

    public void setOnLocalSurfaceViewCreate(OnLocalSurfaceViewCreate onLocalSurfaceViewCreate) {
        this.onLocalSurfaceViewCreate = onLocalSurfaceViewCreate;
    }

    public interface OnLocalSurfaceViewCreate {
        void onCreate(TeamChatItemHolder holder);
    }

    /**
     * list must not be null, because its size is read for logging straight away and a null list
     * would throw NullPointerException.
     */
    public TeamChatAdapter(Context context, List<TeamAVChatItem> list) {
        Log.d(TAG, "TeamChatAdapter");
        this.mContext = context;
        this.dataList = list;
        Log.d(TAG, "TeamChatAdapter dataList size = " + dataList.size());
        if (multiTypeViewHolders == null) {
            Log.d(TAG, "multiTypeViewHolders init");
            multiTypeViewHolders = new HashMap<>();
        }
    }

    // 创建视图
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row gets the same layout and holder type.
        View view = LayoutInflater.from(mContext).inflate(R.layout.team_item, parent, false);
        return new TeamChatItemHolder(view);
    }


    /**
     * The cast always holds because onCreateViewHolder creates only TeamChatItemHolder; position
     * indexes straight into dataList.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder position = " + position);
        TeamChatItemHolder teamChatItemHolder = (TeamChatItemHolder) holder;
        teamChatItemHolder.setPosition(position);
        teamChatItemHolder.setOnContactItemClickListener(this);
        TeamAVChatItem item = dataList.get(position);
        convert(teamChatItemHolder, item, position);
    }

    @Override
    public void onContactItemClick(int position) {

    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "getItemCount = " + dataList.size());
        return dataList.size();
    }

    /**
     * Returns null when the item's account has no cached holder, for example before its row is
     * first bound or after onRemove.
     */
    public AVChatTextureViewRenderer getViewHolderSurfaceView(TeamAVChatItem uid) {
        TeamChatItemHolder holder = getViewHolder(getItemKey(uid));
        if (holder != null) {
            Log.d(TAG, "holder != null");
            return holder.getRender();
        } else {
            Log.d(TAG, "holder == null");
        }
        return null;
    }

    /**
     * Does nothing when no holder is cached for the account, so a volume level that arrives before
     * the row is bound is dropped.
     */
    public void updateVolumeBar(TeamAVChatItem item) {
        TeamChatItemHolder holder = getViewHolder(getItemKey(item));
        if (holder != null) {
            holder.updateVolume(item.volume);
        }
    }

    /**
     * Logs every cached entry on each call, then returns the holder for this key, or null if there
     * is none.
     */
    public TeamChatItemHolder getViewHolder(String id) {
        Log.d(TAG, "viewHolderKey = " + id);
        Log.d(TAG, "dataList size= " + dataList.size());
        Log.d(TAG, "multiTypeViewHolders size= " + multiTypeViewHolders.size());
        for (Map.Entry<String, TeamChatItemHolder> entry : multiTypeViewHolders.entrySet()) {
            Log.d(TAG, "key = " + entry.getKey() + ",value=" + entry.getValue());
        }
        if (multiTypeViewHolders.containsKey(id)) {
            return multiTypeViewHolders.get(id);
        }
        return null;
    }

    /**
     * The key is the account alone, so two items with the same account share one cache slot and
     * the later bind wins.
     */
    public String getItemKey(TeamAVChatItem item) {
        return item.account;
    }

    /**
     * 开始/预览 视频处理
     */
    protected void convert(TeamChatItemHolder holder, TeamAVChatItem item, int pos) {
        final String viewHolderKey = getItemKey(item);
        // Position 0 fires the local-surface callback on every bind of that position, before the
        // cache is touched.
        if (pos == 0) {
            if (onLocalSurfaceViewCreate != null) {
                onLocalSurfaceViewCreate.onCreate(holder);
            }
        }
        // The first bind of an account caches the holder passed in. Later binds re-cache and refresh
        // the holder passed in. Each refresh is given the current list
        // size.
        final TeamChatItemHolder viewHolder = multiTypeViewHolders.get(viewHolderKey);
        if (viewHolder == null) {
            // On the first-bind path, exceptions from refresh are printed and swallowed rather
            // than propagating out of onBindViewHolder.
            try {
                Log.d(TAG, "multiTypeViewHolders == null pos=" + pos);
                multiTypeViewHolders.put(viewHolderKey, holder);
                TeamChatItemHolder holder2 = multiTypeViewHolders.get(viewHolderKey);
                if (holder2 != null) {
                    holder2.refresh(item, dataList.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            multiTypeViewHolders.put(viewHolderKey, holder);
            holder.refresh(item, dataList.size());
        }
    }

    public void onRemove(TeamAVChatItem item) {
        multiTypeViewHolders.remove(getItemKey(item));
    }

    public void clearHolderCache() {
        Log.d(TAG, "multiTypeViewHolders.clear()");
        multiTypeViewHolders.clear();
    }
}
