/*
 * Screen where the user types a registration code and a nickname to send a friend request. The
 * send button is enabled only while the code field holds at least 7 characters and the nickname is
 * non-empty, and tapping a preset nickname fills the nickname field. On send, the locally stored
 * contacts list is checked first: an existing friend or an entry still in the unconfirmed state
 * stops the request with a toast. Otherwise the button enters its loading state and the view
 * model's addContacts result is observed. A non-null result sends an add-friend notification
 * carrying the current user's info and closes the screen.
 */
package com.selsarix.tvpi.module.videocall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartscreen.data.account.YunXinUserInfo;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.VideoCallRepository;
import com.selsarix.tvpi.base.mvvm.BaseViewModelActivity;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.module.videocall.adapter.NicknameAdapter;
import com.selsarix.tvpi.module.videocall.controll.NotificationManager;
import com.selsarix.tvpi.module.videocall.util.TextWatchAdapter;
import com.selsarix.tvpi.module.videocall.viewmodel.AddContactsViewModel;
import com.selsarix.tvpi.module.videocall.widget.LoadingButton;
import com.selsarix.tvpi.view.CommonTitleBar;
import com.selsarix.tvpilib.R;

import java.util.List;

/**
 * @desc: 添加好友页面
 */
public class AddContactsByIdActivity extends BaseViewModelActivity<AddContactsViewModel> {
    private static final String TAG = AddContactsByIdActivity.class.getSimpleName();
    private CommonTitleBar titleBar;
    private LoadingButton loadingButton;
    private EditText etNickname;
    private EditText etPhoneNumber;
    private NicknameAdapter nicknameAdapter;
    private List<String> nicknameList;

    /**
     * Runs on each value emitted by the LiveData from addContacts. The loading state started in
     * addContacts is ended for every result, null included. Only a non-null user triggers the
     * notification, which gets false as its second argument where the scan screen passes true,
     * followed by the toast and finish.
     */
    private Observer<YunXinUserInfo> addContactsObserver = new Observer<YunXinUserInfo>() {
        @Override
        public void onChanged(YunXinUserInfo yunXinUserInfo) {
            Log.d(TAG, "addContactsObserver onChanged: " + yunXinUserInfo);
            loadingButton.complete();
            if (yunXinUserInfo != null) {
                YunXinUserInfo senderInfo = UserInfoCenter.getInstance().getYunXinUserInfo();
                NotificationManager.getInstance().sendAddFriend(yunXinUserInfo.yxOpenId, false, senderInfo);
                ToastUtils.getInstance().showGlobalShort(getString(R.string.yunxin_toast_send_request));
                finish();
            }
        }

    };

    /**
     * Opened by the home screen's manual-add button with no extras, because the code is typed here
     * rather than passed in.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AddContactsByIdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts_buy_id);
        // initView must run before setListener, since the listeners are attached to views and to
        // the adapter that initView creates; in the reverse order those fields are still null and
        // setListener throws.
        initView();
        setListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        titleBar = findViewById(R.id.titleBar);
        // The field named etPhoneNumber is bound to the etRegisterCode view, and its text is the
        // registration code that addContacts sends and checks.
        etPhoneNumber = findViewById(R.id.etRegisterCode);
        etNickname = findViewById(R.id.etNickname);
        loadingButton = findViewById(R.id.sendButton);
        RecyclerView rvNickname = findViewById(R.id.rvNickname);
        rvNickname.setLayoutManager(new GridLayoutManager(this, 5));
        nicknameAdapter = new NicknameAdapter();
        // The list is kept in a field because the item-click listener indexes it by position; the
        // same list is handed to the adapter, so adapter positions and list indexes match.
        nicknameList = Repository.get(VideoCallRepository.class).getLocalNicknameList();
        nicknameAdapter.setList(nicknameList);
        rvNickname.setAdapter(nicknameAdapter);
        loadingButton.setUseXmlBg(true);
        // Starts disabled because the text watchers fire only when a field changes, so without
        // this the button would be usable with both fields empty.
        loadingButton.setEnabled(false);
    }

    /**
     * 设置listener
     */
    private void setListener() {
        titleBar.setOnClickListener(new CommonTitleBar.OnClickListener() {
            @Override
            public void onClick(CommonTitleBar.ClickPosition position) {
                // Only the LEFT position closes the screen; any other position is ignored.
                switch (position) {
                    case LEFT:
                        finish();
                        break;
                }
            }
        });
        etNickname.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers apply the same rule and read both fields, since editing either one
                // can flip the result. Example: code "1234567" (7 characters) with nickname "Mom"
                // enables the button; deleting one digit leaves 6 and disables it.
                loadingButton.setEnabled(etPhoneNumber.getText().length() >= 7 && !TextUtils.isEmpty(etNickname.getText()));
            }
        });
        etPhoneNumber.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loadingButton.setEnabled(etPhoneNumber.getText().length() >= 7 && !TextUtils.isEmpty(etNickname.getText()));
            }
        });

        nicknameAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // setText also fires the nickname watcher, so picking a preset can enable the send
                // button; setSelection then puts the cursor after the inserted text.
                String nickname = nicknameList.get(position);
                etNickname.setText(nickname);
                etNickname.requestFocus();
                etNickname.setSelection(nickname.length());
            }
        });

        loadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addContacts();
            }
        });
    }


    /**
     * 添加联系人方法
     */
    private void addContacts() {
        // The code is used exactly as typed, with no trimming, and compared against String.valueOf
        // of each stored code, so any extra spaces make the local checks find no match.
        String yxRegisterCode = etPhoneNumber.getText().toString();
        // Both checks scan the same local list and stop at the first entry whose code matches, so
        // a stored entry can block the request as a friend (rlsFlag 1) or as unconfirmed (rlsFlag
        // 0), never both.
        if (isFriend(yxRegisterCode)) {
            Log.d(TAG, "addContacts: 已经是好友");
            ToastUtils.getInstance().showGlobalShort(getString(R.string.yunxin_toast_contacts_already_friend));
            return;
        }

        if (isAddWithoutAuthorization(yxRegisterCode)) {
            ToastUtils.getInstance().showGlobalShort(getString(R.string.yunxin_toast_contacts_already_add));
            return;
        }

        // Loading starts only after both local checks pass; the observer calls complete when a
        // result arrives.
        loadingButton.start();
        String nickname = etNickname.getText().toString();
        // The observer is bound to this activity's lifecycle, so it stops receiving values once
        // the screen is destroyed.
        viewModel.addContacts(yxRegisterCode, nickname, false).observe(this, addContactsObserver);
    }

    /**
     * 是否 未认证添加 的状态
     */
    private boolean isAddWithoutAuthorization(String yxRegisterCode) {
        // Returns the flag test of the first entry whose code matches: true only when its rlsFlag
        // is 0. No match, or a match with any other flag such as 1, returns false.
        List<ContactsResp> friendsList = Repository.get(VideoCallRepository.class).queryContactsList();
        for (ContactsResp contactsResp : friendsList) {
            if (String.valueOf(contactsResp.yxRegisterCode).equals(yxRegisterCode)) {
                return contactsResp.rlsFlag == 0;
            }
        }
        return false;
    }

    /**
     * 是否是好友
     */
    private boolean isFriend(String yxRegisterCode) {
        // Example: a stored entry with code "1234567" and rlsFlag 1 gives true; the same entry
        // with rlsFlag 0 gives false here but true in isAddWithoutAuthorization.
        List<ContactsResp> friendsList = Repository.get(VideoCallRepository.class).queryContactsList();
        for (ContactsResp contactsResp : friendsList) {
            if (String.valueOf(contactsResp.yxRegisterCode).equals(yxRegisterCode)) {
                return contactsResp.rlsFlag == 1;
            }
        }
        return false;
    }
}
