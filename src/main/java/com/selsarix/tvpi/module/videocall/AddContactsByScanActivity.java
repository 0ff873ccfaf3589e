/*
 * Screen opened with a registration code decoded from a QR scan, shown as a read-only label, where
 * the user picks or types a nickname and saves. The code arrives as the "yxRegisterCode" intent
 * extra, read by parserIntent before initView formats it into the label. Saving runs the same
 * local checks as the ID screen, refusing codes already stored as a friend or as unconfirmed. It
 * then calls the view model with true as the third argument. A non-null result sends the
 * add-friend notification with true, shows a success toast and closes the screen.
 */
package com.selsarix.tvpi.module.videocall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.selsarix.tvpi.module.videocall.viewmodel.AddContactsViewModel;
import com.selsarix.tvpi.view.CommonTitleBar;
import com.selsarix.tvpilib.R;

import java.util.List;

/**
 * @desc: 通过扫码方式添加好友 的页面
 */
public class AddContactsByScanActivity extends BaseViewModelActivity<AddContactsViewModel> {
    private static final String TAG = AddContactsByScanActivity.class.getSimpleName();
    /**
     * Set once from the launching intent and never edited on this screen; null when the activity
     * is started without the extra.
     */
    private String yxRegisterCode;
    private TextView btSave;
    private EditText etNickname;

    private CommonTitleBar titleBar;
    private NicknameAdapter nicknameAdapter;
    private List<String> nicknameList;

    /**
     * Unlike the ID screen there is no loading state; a null result does nothing, so the screen
     * stays open and the user can press save again.
     */
    private Observer<YunXinUserInfo> addContactsObserver = new Observer<YunXinUserInfo>() {
        @Override
        public void onChanged(YunXinUserInfo yunXinUserInfo) {
            Log.d(TAG, "addContactsObserver onChanged: " + yunXinUserInfo);
            if (yunXinUserInfo != null) {
                YunXinUserInfo senderInfo = UserInfoCenter.getInstance().getYunXinUserInfo();
                NotificationManager.getInstance().sendAddFriend(yunXinUserInfo.yxOpenId, true, senderInfo);
                ToastUtils.getInstance().showGlobalShort(getString(R.string.yunxin_toast_add_success));
                finish();
            }
        }

    };

    /**
     * data is stored under the key "yxRegisterCode", the same key parserIntent reads back.
     */
    public static void start(Context context, String data) {
        Intent intent = new Intent(context, AddContactsByScanActivity.class);
        intent.putExtra("yxRegisterCode", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts_buy_scane);
        // parserIntent must come before initView, because initView inserts yxRegisterCode into the
        // number label.
        parserIntent();
        initView();
        setListener();
    }

    private void parserIntent() {
        if (getIntent() != null) {
            yxRegisterCode = getIntent().getStringExtra("yxRegisterCode");
        }
    }

    private void initView() {
        TextView tv_number = findViewById(R.id.tv_number);
        // The code is substituted into the string resource's format placeholder, so the label
        // shows the scanned number inside that text.
        tv_number.setText(String.format(getString(R.string.yunxin_call_number_other), yxRegisterCode));
        etNickname = findViewById(R.id.et_input_name);
        btSave = findViewById(R.id.bt_save);
        titleBar = findViewById(R.id.titleBar);
        RecyclerView rvNickname = findViewById(R.id.rv_nickname);
        // Five nickname presets per row, the same grid as the ID screen.
        rvNickname.setLayoutManager(new GridLayoutManager(this, 5));
        nicknameAdapter = new NicknameAdapter();
        nicknameList = Repository.get(VideoCallRepository.class).getLocalNicknameList();
        nicknameAdapter.setList(nicknameList);
        rvNickname.setAdapter(nicknameAdapter);
    }

    private void setListener() {
        titleBar.setOnClickListener(new CommonTitleBar.OnClickListener() {
            @Override
            public void onClick(CommonTitleBar.ClickPosition position) {
                switch (position) {
                    case LEFT:
                        finish();
                        break;
                }
            }
        });
        // The save button has no enabled-state rule here, so it can be pressed with an empty
        // nickname; only the local contact checks can stop the request.
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addContacts();
            }
        });

        nicknameAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Uses the position to index nicknameList, the same list given to the adapter,
                // then puts the cursor after the inserted text.
                String nickname = nicknameList.get(position);
                etNickname.setText(nickname);
                etNickname.requestFocus();
                etNickname.setSelection(nickname.length());
            }
        });
    }

    /**
     * 添加联系人
     */
    private void addContacts() {
        // The friend check runs before the unconfirmed check; each toast ends the method, so no
        // request is made for a code already stored locally with either flag.
        if (isFriend(yxRegisterCode)) {
            ToastUtils.getInstance().showGlobalShort(getString(R.string.yunxin_toast_contacts_already_friend));
            return;
        }

        if (isAddWithoutAuthorization(yxRegisterCode)) {
            ToastUtils.getInstance().showGlobalShort(getString(R.string.yunxin_toast_contacts_already_add));
            return;
        }
        String nickname = etNickname.getText().toString();
        // true is passed as the third argument, where the ID screen passes false; the observer is
        // bound to this activity's lifecycle.
        viewModel.addContacts(yxRegisterCode, nickname, true).observe(this, addContactsObserver);
    }

    /**
     * 是否 未认证添加 的状态
     */
    private boolean isAddWithoutAuthorization(String yxRegisterCode) {
        // true only when the first entry whose code matches has rlsFlag 0; no match returns false.
        List<ContactsResp> contactsList = Repository.get(VideoCallRepository.class).queryContactsList();
        for (ContactsResp contactsResp : contactsList) {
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
        // true only when the first entry whose code matches has rlsFlag 1; a match with flag 0
        // returns false here and is caught by isAddWithoutAuthorization instead.
        List<ContactsResp> friendsList = Repository.get(VideoCallRepository.class).queryContactsList();
        for (ContactsResp contactsResp : friendsList) {
            if (String.valueOf(contactsResp.yxRegisterCode).equals(yxRegisterCode)) {
                return contactsResp.rlsFlag == 1;
            }
        }
        return false;
    }

}
