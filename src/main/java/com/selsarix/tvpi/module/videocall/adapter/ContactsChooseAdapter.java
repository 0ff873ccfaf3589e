/*
 * Shows contacts with check marks for picking who to add to a multi-party call. A tap toggles the
 * item's isCheck flag in place, subject to two limits. The first limit compares the number of
 * checked items with maxChooseSize. The second compares the devices already in the channel plus
 * the checked items with the smallest channelSize among checked tv contacts. The host sets both
 * limits through setAlreadyChooseSize and setMinChannelSize; otherwise the defaults of 6 apply.
 */
package com.selsarix.tvpi.module.videocall.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selsarix.publib.base.GlideApp;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.tvpilib.R;

import java.util.List;

public class ContactsChooseAdapter extends BaseQuickAdapter<ContactsResp, BaseViewHolder> {
    /**
     * After setAlreadyChooseSize, this holds the remaining picks. Every call lowers it again.
     */
    private int maxChooseSize = 6;//最多可选择的人数
    private int minChannelSize = 6;
    private int joinCount = 0;//已经在频道内的人数

    public ContactsChooseAdapter() {
        super(R.layout.item_video_call_contacts_choose);
    }

    @Override
    protected void convert(BaseViewHolder holder, ContactsResp item) {
        if (TextUtils.isEmpty(item.friendRemark)) {
            holder.setText(R.id.tvName, String.valueOf(item.yxRegisterCode));
        } else {
            holder.setText(R.id.tvName, item.friendRemark);
        }
        holder.setText(R.id.tvRegisterCode, "通话号码 " + item.yxRegisterCode);
        GlideApp.with(getContext())
                .load(TextUtils.isEmpty(item.yxAvatar) ? R.drawable.yunxin_icon_user_cover_gray : item.yxAvatar)
                .into((ImageView) holder.getView(R.id.ivCover));
        if (item.isCheck) {
            holder.setBackgroundResource(R.id.ivCheck, R.drawable.videocall_multichat_check);
        } else {
            holder.setBackgroundResource(R.id.ivCheck, R.drawable.videocall_multichat_uncheck);
        }
        // The click listener is attached on each bind so recycled holders act on their current
        // item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At the limit, a checked row can still be unchecked, but checking a new one shows
                // a toast. For example, with maxChooseSize 6 reduced by 2 to 4 and 4 rows already
                // checked, tapping an unchecked row is refused.
                if (getChooseSize() >= maxChooseSize) {
                    if (item.isCheck) {
                        item.isCheck = !item.isCheck;
                        notifyItemChanged(holder.getAdapterPosition());
                    } else {
                        ToastUtils.getInstance().showGlobalLong("最多选择" + maxChooseSize + "人");
                    }
                    return;
                }

                // The flag is flipped first so canJoinMultiChat counts the new selection. If the
                // check fails, it is flipped back without a redraw, so the row looks unchanged.
                item.isCheck = !item.isCheck;
                if (canJoinMultiChat()) {
                    notifyItemChanged(holder.getAdapterPosition());
                } else {
                    item.isCheck = !item.isCheck;
                    Log.d("onClick", "onClick:由于电视机性能限制，无法加入更多设备 ");

                    ToastUtils.getInstance().showGlobalShort("由于电视机性能限制，无法加入更多设备");
                }
            }
        });
    }

    /**
     * 从最多可选择的人数中扣除已选择的人数
     *
     * @param alreadyChooseSize 已选择的人数
     */
    public void setAlreadyChooseSize(int alreadyChooseSize) {
        // Subtracts from the current value rather than from 6, so two calls with 2 leave 2.
        this.maxChooseSize -= alreadyChooseSize;
    }

    /**
     * 设置渠道内允许加入的最大个数
     *
     * @param minChannelSize 允许加入的最大个数
     * @param joinCount           已经在频道内的设备数
     */
    public void setMinChannelSize(int minChannelSize, int joinCount) {
        this.minChannelSize = minChannelSize;
        this.joinCount = joinCount;
    }

    /**
     * Returns true only if the channel can hold everyone. For example, with joinCount 2 and
     * minChannelSize 6, checking three contacts where one is a tv with channelSize "4" gives count
     * 5 and min 4, so it returns false.
     */
    private boolean canJoinMultiChat() {
        int count = joinCount;
        int min = minChannelSize;
        List<ContactsResp> contactsResps = getData();
        for (ContactsResp contactsResp : contactsResps) {
            if (contactsResp.isCheck) {
                count += 1;
                // A checked tv contact's channelSize must be a decimal integer, or parseInt throws
                // NumberFormatException.
                if ("tv".equals(contactsResp.yxRegisterType) && Integer.parseInt(contactsResp.channelSize) < min) {
                    min = Integer.parseInt(contactsResp.channelSize);
                }
            }

        }
        return count <= min;
    }

    /**
     * Counts the checked items across the whole data list, not only the visible rows.
     */
    private int getChooseSize() {
        List<ContactsResp> contactsResps = getData();
        int count = 0;
        for (ContactsResp contactsResp : contactsResps) {
            if (contactsResp.isCheck) {
                count += 1;
            }
        }
        return count;
    }

}
