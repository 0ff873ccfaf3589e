/*
 * Backs a RecyclerView list of devices plus an add entry. Device items become device rows and
 * String items become the add row; getItemViewType chooses the type and onCreateViewHolder matches
 * it. Callers load the list with addAll, then patch it in place with updateDevice, removeItem and
 * showConnecting. Each of these refreshes the whole list, so every visible row rebinds. Binding
 * passes each Device to DeviceHolder along with whether its index equals connectingPosition. It
 * also wires row, unbind and add clicks to one OnItemClickListener, which receives the index and
 * item read at click time.
 */
package com.selsarix.tvpi.module.connection.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.tvpilib.R;

import java.util.ArrayList;
import java.util.List;

import veldatia.channel.iot.ss.device.Device;
import veldatia.channel.iot.ss.device.DeviceInfo;
import veldatia.channel.iot.ss.device.TVDeviceInfo;

public class DeviceAdapter extends RecyclerView.Adapter {

    private static final String TAG = DeviceAdapter.class.getSimpleName();

    private static final int TYPE_DEVICE = 1;

    private static final int TYPE_ADD = 2;

    /**
     * Single receiver for row, unbind and add clicks; while it is null, clicks do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Holds Device and String items mixed; getItemViewType maps only these two classes to row
     * types, so the list is expected to hold nothing else.
     */
    private List<Object> dataList = new ArrayList<>();

    /**
     * Index of the row that shows the loading spinner; -1 matches no index, so no row spins. It is
     * a position, not a device id, so it refers to whatever item sits at that index.
     */
    private int connectingPosition = -1;

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not reach the adapter until addAll is called again.
     */
    public void addAll(List<Object> list) {
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Copies only the status onto each list Device whose lsid equals the given one; other fields
     * of the given device are ignored, and a null device returns before any refresh.
     */
    public void updateDevice(Device device) {
        Log.d(TAG, "updateDevice: ");
        if(device == null) return;
        for (int i = 0; i < dataList.size(); i++) {
            Object obj = dataList.get(i);
            if(obj instanceof Device) {
                Device d = (Device) obj;
                if (d.getLsid().equals(device.getLsid())) {
                    Log.d(TAG, "updateDevice: " + device.getStatus());
                    d.setStatus(device.getStatus());
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Pass -1 to clear it; the full refresh rebinds every row, so the row that spun before stops
     * as well.
     */
    public void showConnecting(int pos) {
        this.connectingPosition = pos;
        notifyDataSetChanged();
    }

    /**
     * Deletes only the first Device whose lsid matches, shows a toast with its nickname when its
     * info is TV info, and refreshes. With no match nothing changes and no refresh happens.
     */
    public void removeItem(String deviceLsid) {
        Log.d(TAG, "removeItem: " + deviceLsid);
        for (int i = 0; i < dataList.size(); i++) {
            Object obj = dataList.get(i);
            if(obj instanceof Device) {
                Device d = (Device) obj;
                if (d.getLsid().equals(deviceLsid)) {
                    DeviceInfo info = d.getInfo();
                    TVDeviceInfo tvDeviceInfo = null;
                    if (info != null) {
                        switch (info.type()) {
                            case TV:
                                tvDeviceInfo = (TVDeviceInfo) info;
                                break;
                            default:
                                break;
                        }
                    }
                    if (tvDeviceInfo != null) {
                        Log.d(TAG, "removeItem: " + i + "  info:" + tvDeviceInfo.mModel);
                        ToastUtils.getInstance().showGlobalShort(tvDeviceInfo.mNickName + "已解绑");
                    }
                    // Returning right after removing by index keeps the loop from continuing over
                    // shifted indices.
                    dataList.remove(i);
                    notifyDataSetChanged();
                    return;
                }
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == TYPE_DEVICE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_holder_layout, parent, false);
            holder = new DeviceHolder(view);
        } else if(viewType == TYPE_ADD) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_add_holder_layout, parent, false);
                holder = new DeviceAddHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Captured at bind time for binding only. The click handlers read the holder's current
        // adapter position, which is NO_POSITION while a change awaits the next layout pass.
        final int pos = position;
        if (getItemViewType(position) == TYPE_DEVICE) {
            DeviceHolder holder = (DeviceHolder) viewHolder;
            holder.onBind((Device) dataList.get(position), pos == connectingPosition);
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int p = viewHolder.getAdapterPosition();
                    if (mOnItemClickListener != null && p != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(p, dataList.get(p));
                    }
                }
            });
            holder.setOnUnbindClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int p = viewHolder.getAdapterPosition();
                    if (mOnItemClickListener != null && p != RecyclerView.NO_POSITION) {
                        Log.d(TAG, "onClick: position = " + p + "    size = " + dataList.size());
                        mOnItemClickListener.onUnbindClick((Device) dataList.get(p));
                    }
                }
            });
        } else if(getItemViewType(position) == TYPE_ADD) {
            DeviceAddHolder addHolder = (DeviceAddHolder) viewHolder;
            addHolder.onBind();

            // Set after addHolder.onBind, so this listener replaces the logging-only one that
            // onBind installed on the same itemView.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int p = viewHolder.getAdapterPosition();
                    if (mOnItemClickListener != null && p != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(p, dataList.get(p));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Any other class, or an out-of-range index caught below, falls back to the base adapter's
     * type 0, which neither TYPE_DEVICE nor TYPE_ADD matches.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            Object object = dataList.get(position);
            if(object instanceof Device) {
                return TYPE_DEVICE;
            } else if(object instanceof String) {
                return TYPE_ADD;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.getItemViewType(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * position is the adapter index at click time. device is the raw list item, so for the add row
     * it is the String.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Object device);
        void onUnbindClick(Device device);
    }
}
