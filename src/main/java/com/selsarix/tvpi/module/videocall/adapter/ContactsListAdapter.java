/*
 * Binds each contact to a row that shows the name, the register code and the avatar, plus a
 * home-monitor icon that is visible only for tv contacts that support home care. The video call
 * and home-monitor icons forward their item to the ItemListener. Tapping the row itself opens
 * ContactsDetailActivity for that contact.
 */
package com.selsarix.tvpi.module.videocall.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selsarix.publib.base.GlideApp;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.tvpi.module.videocall.ContactsDetailActivity;
import com.selsarix.tvpilib.R;

public class ContactsListAdapter extends BaseQuickAdapter<ContactsResp, BaseViewHolder> {

    public ContactsListAdapter() {
        super(R.layout.item_video_call_contacts);
    }

    @Override
    protected void convert(BaseViewHolder holder, ContactsResp item) {
        // An empty remark falls back to the register code.
        if (TextUtils.isEmpty(item.friendRemark)) {
            holder.setText(R.id.tvName, String.valueOf(item.yxRegisterCode));
        } else {
            holder.setText(R.id.tvName, item.friendRemark);
        }
        holder.setText(R.id.tvRegisterCode, "通话号码 " + item.yxRegisterCode);
        // The icon is hidden unless the contact is a tv that supports home care. Its click handler
        // below is attached either way.
        holder.setVisible(R.id.ivHomeMonitor, "tv".equals(item.yxRegisterType) && item.isSupportHomeCare);
        GlideApp.with(getContext())
                .load(TextUtils.isEmpty(item.yxAvatar) ? R.drawable.yunxin_icon_user_cover_gray : item.yxAvatar)
                .into((ImageView) holder.getView(R.id.ivCover));
        // Handlers are set again on every bind because holders are recycled across items.
        holder.getView(R.id.ivVideoCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no listener is set, the call and monitor taps do nothing.
                if (itemListener != null) {
                    itemListener.onVideoCallClick(item);
                }
            }
        });
        //关爱
        holder.getView(R.id.ivHomeMonitor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onHomeMonitorClick(item);
                }
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen directly, without going through itemListener.
                ContactsDetailActivity.start(getContext(), item);
            }
        });
    }

    private ItemListener itemListener;

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface ItemListener {
        void onVideoCallClick(ContactsResp contactsResp);
        void onHomeMonitorClick(ContactsResp contactsResp);
    }
}
