/*
 * Lists incoming contact requests and lets the user agree to or refuse each one. The list loads
 * through the view model on creation. An agree or refuse tap on a row saves the choice and the
 * requester's yxOpenId in fields, then sends the answer through the view model. When the server
 * confirms, the list reloads and NotificationManager tells the requester, using those saved
 * fields.
 */
package com.selsarix.tvpi.module.videocall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.smartscreen.data.account.YunXinUserInfo;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.tvpi.base.mvvm.BaseViewModelActivity;
import com.selsarix.tvpi.base.mvvm.view.DefaultLoadStateView;
import com.selsarix.tvpi.base.mvvm.view.LoadStateViewProvide;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.module.videocall.adapter.ContactsApplyAdapter;
import com.selsarix.tvpi.module.videocall.controll.NotificationManager;
import com.selsarix.tvpi.module.videocall.viewmodel.ContactsApplyListViewModel;
import com.selsarix.tvpi.view.CommonTitleBar;
import com.selsarix.tvpi.view.decoration.CommonVerticalItemDecoration;
import com.selsarix.tvpilib.R;

import java.util.List;

public class ContactsApplyListActivity extends BaseViewModelActivity<ContactsApplyListViewModel> {
    private static final String TAG = ContactsApplyListActivity.class.getSimpleName();

    private CommonTitleBar titleBar;
    private DefaultLoadStateView loadStateView;

    private ContactsApplyAdapter contactsApplyAdapter;

    /**
     * These hold the most recent tap for agreeOrRefuseObserver. A second tap before the first
     * result arrives overwrites them.
     */
    private boolean isAgree;
    private String friendYxOpenId;

    public static void start(Context context) {
        Intent intent = new Intent(context, ContactsApplyListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_apply_list);

        initView();
        setListener();
        getContactsApplyList();
    }


    /**
     * Returns the view found in initView, so it is null if the base class asks for it before
     * initView has run.
     */
    @Override
    protected LoadStateViewProvide createLoadStateViewProvide() {
        return loadStateView;
    }

    private void initView() {
        titleBar = findViewById(R.id.titleBar);
        loadStateView = findViewById(R.id.loadStateView);
        RecyclerView contactsRecyclerView = findViewById(R.id.rvContactsApply);

        // Rows are spaced by 10 dp, converted to pixels for the screen's density.
        CommonVerticalItemDecoration decoration = new CommonVerticalItemDecoration(0,
                DimensUtils.dp2Px(this, 10), 0);
        contactsRecyclerView.addItemDecoration(decoration);
        contactsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        contactsApplyAdapter = new ContactsApplyAdapter();
        contactsRecyclerView.setAdapter(contactsApplyAdapter);
    }

    private void setListener() {
        titleBar.setOnClickListener(new CommonTitleBar.OnClickListener() {
            @Override
            public void onClick(CommonTitleBar.ClickPosition position) {
                if (position == CommonTitleBar.ClickPosition.LEFT) {
                    finish();
                }
            }
        });
        contactsApplyAdapter.setAgreeOrRefuseClickListener(new ContactsApplyAdapter.AgreeOrRefuseClickListener(){
            @Override
            public void onAgreeOrRefuseClick(ContactsResp contactsResp, boolean isAgree1) {
                isAgree = isAgree1;
                friendYxOpenId = contactsResp.yxOpenId;
                agreeOrRefuseAddContacts(contactsResp);
            }
        });
    }

    private void getContactsApplyList() {
        // Called again after each confirmed answer, so the handled request leaves the list.
        viewModel.getContactsApplyList(true).observe(this, contactsApplyObserver);
    }

    private Observer<List<ContactsResp>> contactsApplyObserver = new Observer<List<ContactsResp>>() {
        @Override
        public void onChanged(List<ContactsResp> contactsResps) {
            // The adapter's whole list is replaced with each new result.
            contactsApplyAdapter.setList(contactsResps);
        }
    };

    private void agreeOrRefuseAddContacts(ContactsResp contactsResp) {
        // This loading view is closed in agreeOrRefuseObserver, whether the answer succeeded or
        // not.
        showLoading();
        // The server request uses the contact's yxAccountId. The message to the friend uses the
        // yxOpenId saved in the click listener.
        viewModel.agreeOrRefuseAddContacts(contactsResp.yxAccountId, isAgree).observe(this, agreeOrRefuseObserver);
    }

    private Observer<Boolean> agreeOrRefuseObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isSuccess) {
            Log.d(TAG, "agreeOrRefuseObserver onChanged: " + isSuccess);
            dismissLoading();
            // The friend hears the answer only once the server has it, as in NotificationActivity.
            if (isSuccess) {
                // Reloads the requests and then messages the friend, using the isAgree and
                // friendYxOpenId saved from the tap.
                getContactsApplyList();
                YunXinUserInfo userInfo = UserInfoCenter.getInstance().getYunXinUserInfo();
                NotificationManager.getInstance().sendAgreeOrRefuseAddFriend(friendYxOpenId, isAgree, userInfo);
            }
        }
    };


}
