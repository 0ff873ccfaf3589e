/*
 * Shows up to three contacts followed by one add-contact tile, and nothing at all when the contact
 * list is empty. getItemCount and getItemViewType both cap at three, so positions below the cap
 * are contact rows and the next one is the add tile. Every row uses the same item layout, and
 * onBindViewHolder fills it differently per type. A contact row opens that contact's detail
 * screen. The add tile asks for camera permission and opens the add-contacts screen only if it is
 * granted. Both clicks log an analytics event first.
 */
package com.selsarix.tvpi.module.homepager.adapter;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.base.GlideApp;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.tvpi.module.videocall.AddContactsHomeActivity;
import com.selsarix.tvpi.module.videocall.ContactsDetailActivity;
import com.selsarix.tvpi.util.permission.PermissionListener;
import com.selsarix.tvpi.util.permission.PermissionsUtil;
import com.selsarix.tvpilib.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactsHolder> {

    /**
     * Used for inflation, image loading, analytics events and starting screens.
     */
    private Context context;

    private List<ContactsResp> data = new ArrayList<>();

    private static final int TYPE_CONTACTS = 1;
    private static final int TYPE_ADD_CONTACTS = 2;

    public ContactsAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored and the previous data stays. The list is kept by reference and is
     * not changed by this adapter.
     */
    public void setContactsList(List<ContactsResp> data){
        if (data != null) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public ContactsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used here; both types share item_contacts and differ only in what
        // onBindViewHolder sets.
        View view = LayoutInflater.from(context).inflate(R.layout.item_contacts,parent,false);
        return new ContactsHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactsHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CONTACTS) {
            ContactsResp contactsResp = data.get(position);

            // With no remark, the name falls back to yxRegisterCode, turned into text with
            // String.valueOf.
            if(TextUtils.isEmpty(contactsResp.friendRemark)) {
                holder.tvContactsName.setText(String.valueOf(contactsResp.yxRegisterCode));
            } else {
                holder.tvContactsName.setText(contactsResp.friendRemark);
            }
            // Flag and avatar are reset on every bind because holders are recycled between
            // contacts and the add tile. The avatar loads the yxAvatar string, or the gray
            // placeholder drawable when that string is empty. Both are cast to Object so the
            // conditional has one type for load.
            holder.ivFlag.setBackgroundResource(R.drawable.yunxin_icon_flag_contacts_normal);

            //加载头像

            GlideApp.with(context)
                    .load(!TextUtils.isEmpty(contactsResp.yxAvatar) ? (Object) contactsResp.yxAvatar : (Object) R.drawable.yunxin_icon_user_cover_gray)
                    .into(holder.ivCover);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "main_page_video_call_start");
                    // contactsResp is the item captured at bind time, so the click opens the
                    // contact that was bound, without looking up the current position.
                    ContactsDetailActivity.start(context,contactsResp);
                }
            });
        } else {
            // Reached only at position min(size, 3), the single add tile.
            holder.tvContactsName.setText("添加好友");
            holder.ivCover.setImageResource(R.drawable.yunxin_icon_user_cover_gray);
            holder.ivFlag.setBackgroundResource(R.drawable.yunxin_icon_flag_add_contacts);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "main_page_video_call_add_contact");
                    // AddContactsHomeActivity starts only after CAMERA is granted; a denial shows
                    // a toast asking for the camera permission instead.
                    PermissionsUtil.getInstance()
                            .requestPermission(context, new PermissionListener() {
                                @Override
                                public void permissionGranted(@NonNull String[] permission) {
                                    AddContactsHomeActivity.start(context);
                                }

                                @Override
                                public void permissionDenied(@NonNull String[] permission) {
                                    ToastUtils.getInstance().showGlobalShort("请先设置授权电视派拍照权限");
                                }
                            }, Manifest.permission.CAMERA);
                }
            });
        }
    }

    /**
     * At most three contacts are counted; the list itself is not changed. The extra 1 is the add
     * tile.
     */
    @Override
    public int getItemCount() {
        // Example: 5 contacts give min(5, 3) + 1 = 4 rows, with positions 0 to 2 as contacts and 3
        // as the add tile; 2 contacts give 3 rows; an empty list gives 0, so the add tile is
        // hidden too.
        if (data.size() > 0) {
            return Math.min(data.size(), 3) + 1;
        } else
            return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same cap as getItemCount, so the type boundary falls on the last row.
        if (position < Math.min(data.size(), 3))
            return TYPE_CONTACTS;
        else
            return TYPE_ADD_CONTACTS;
    }

    /**
     * Inner, non-static class, so each holder keeps a reference to its adapter.
     */
    class ContactsHolder extends RecyclerView.ViewHolder {

        ImageView ivCover, ivFlag;
        TextView tvContactsName;

        public ContactsHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            ivFlag = itemView.findViewById(R.id.iv_flag);
            tvContactsName = itemView.findViewById(R.id.iv_contacts_name);
        }
    }
}
