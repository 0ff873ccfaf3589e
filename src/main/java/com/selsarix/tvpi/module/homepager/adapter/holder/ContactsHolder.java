/*
 * Shows the home screen's contacts row as a four-column grid filled by an inner ContactsAdapter.
 * The row stays hidden until it is bound with a non-empty contact list. Tapping the item logs an
 * analytics event, then opens the contacts list if the user is logged in or the login screen if
 * not.
 */
package com.selsarix.tvpi.module.homepager.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.tvpi.module.homepager.adapter.ContactsAdapter;
import com.selsarix.tvpi.module.homepager.adapter.bean.SmartScreenContactsBean;
import com.selsarix.tvpi.module.login.LoginActivity;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.module.videocall.ContactsListActivity;
import com.selsarix.tvpi.view.decoration.GridDividerItemDecoration;
import com.selsarix.tvpilib.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class ContactsHolder extends RecyclerView.ViewHolder{

    private RecyclerView rvContacts;
    private Context context;
    private ContactsAdapter adapter;
    private RelativeLayout root;

    public ContactsHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;

        rvContacts = itemView.findViewById(R.id.rv_contacts);
        rvContacts.setLayoutManager(new GridLayoutManager(context, 4));
        rvContacts.setNestedScrollingEnabled(false);
        rvContacts.addItemDecoration(new GridDividerItemDecoration(context, DimensUtils.dp2Px(context, 15), true));

        adapter = new ContactsAdapter(context);
        rvContacts.setAdapter(adapter);

        root = itemView.findViewById(R.id.root);
        // Starting hidden keeps the row out of view until onBind finds contacts.
        root.setVisibility(View.GONE);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The event is logged before the login check, so it is counted for logged-in and
                // logged-out taps alike.
                MobclickAgent.onEvent(context, "main_page_video_call_all");

                if (!UserInfoCenter.getInstance().isLogin()){
                    LoginActivity.start(context);
                }else {
                    ContactsListActivity.start(context);
                }
            }
        });

    }

    /**
     * Sends an Umeng analytics event together with a map of attribute strings.
     */
    private void submitData(Context context, String event, Map<String, String> map){
        MobclickAgent.onEvent(context, event, map);
    }

    public void onBind(SmartScreenContactsBean bean){
        // A null bean, a null list or an empty list all hide the row, and the inner adapter keeps
        // its previous contacts.
        if (bean == null || bean.contactsRespList == null || bean.contactsRespList.isEmpty()){
            root.setVisibility(View.GONE);
        }else{
            root.setVisibility(View.VISIBLE);
            adapter.setContactsList(bean.contactsRespList);
        }
    }


}
