/*
 * Lets the user pick contacts, either to start a group call from the contact list or to add people
 * to a call in progress. The start intent carries the mode, the ids already in the call and a
 * minimum channel size, which parseIntent reads before initView configures the adapter. Loaded
 * contacts have the current call members removed before display. The right title button gathers
 * the checked rows. In the in-call mode it invites at most SUPPORT_NUM minus the current member
 * count; in the contact-list mode it starts MeetingCallActivity. Pull-to-refresh reloads the
 * contacts without the loading view.
 */
package com.selsarix.tvpi.module.videocall;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.smartscreen.data.videocall.ContactsMulti;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.tvpi.base.mvvm.BaseViewModelActivity;
import com.selsarix.tvpi.base.mvvm.view.DefaultLoadStateView;
import com.selsarix.tvpi.base.mvvm.view.LoadStateViewProvide;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.module.videocall.adapter.ContactsChooseAdapter;
import com.selsarix.tvpi.module.videocall.manager.VideoCallManager;
import com.selsarix.tvpi.module.videocall.viewmodel.ContactsChooseViewModel;
import com.selsarix.tvpi.util.OnFreshListenerAdapter;
import com.selsarix.tvpi.util.permission.PermissionListener;
import com.selsarix.tvpi.util.permission.PermissionsUtil;
import com.selsarix.tvpi.view.CommonTitleBar;
import com.selsarix.tvpi.view.CustomHeader;
import com.selsarix.tvpi.view.decoration.CommonVerticalItemDecoration;
import com.selsarix.tvpilib.R;
import com.liaoinstan.springview.widget.SpringView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactsChooseActivity extends BaseViewModelActivity<ContactsChooseViewModel> {

    private static final String TAG = ContactsChooseActivity.class.getSimpleName() + "====";


    public static final int FROM_VIDEO_CALL = 0;
    public static final int FROM_CONTACTS_LIST = 1;
    /**
     * Maximum number of people in a call, counting this device. It is also the default minimum
     * channel size.
     */
    public static final int SUPPORT_NUM = 6;

    private int from;
    /**
     * Number of people already in the call. It is the id list's size, or 1 for this device alone
     * when no list was passed.
     */
    private int joinCount;
    private int minChannelSize;

    private CommonTitleBar titleBar;
    private RecyclerView contactsRecyclerView;

    private DefaultLoadStateView loadStateView;
    private SpringView springView;
    /**
     * This empty list is replaced in parseIntent by the intent extra, which can be null.
     */
    private ArrayList<String> chattingContactsId = new ArrayList<>();


    private ContactsChooseAdapter contactsChooseAdapter;


    //1代表通讯录发起群聊，0代表视频通话中成员更新
    @IntDef({FROM_CONTACTS_LIST, FROM_VIDEO_CALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface From {
    }

    /**
     * The extra keys here must match the ones parseIntent reads.
     */
    public static void start(Context context, @From int from, ArrayList<String> chattingContactsId, int minChannelSize) {
        Intent intent = new Intent(context, ContactsChooseActivity.class);
        intent.putExtra("from", from);
        intent.putStringArrayListExtra("chattingContactsId", chattingContactsId);
        intent.putExtra("minChannelSize", minChannelSize);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_choose);

        parseIntent();
        initView();
        setListener();
        getContactsList(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected LoadStateViewProvide createLoadStateViewProvide() {
        return loadStateView;
    }

    private void parseIntent() {
        if (getIntent() != null) {
            // With no mode extra, the screen behaves as a group call started from the contact
            // list.
            from = getIntent().getIntExtra("from", ContactsChooseActivity.FROM_CONTACTS_LIST);
            chattingContactsId = getIntent().getStringArrayListExtra("chattingContactsId");
            // For example, three ids give joinCount 3, and a missing list gives 1.
            joinCount = chattingContactsId != null ? chattingContactsId.size() : 1;
            minChannelSize = getIntent().getIntExtra("minChannelSize", ContactsChooseActivity.SUPPORT_NUM);
            Log.d(TAG, "parseIntent: from :" + from + "m inChannelSize" + minChannelSize);
        }
    }

    private void initView() {
        titleBar = findViewById(R.id.titleBar);
        contactsRecyclerView = findViewById(R.id.rvContacts);
        loadStateView = findViewById(R.id.loadStateView);
        springView = findViewById(R.id.springView);
        springView.setHeader(new CustomHeader(this));

        contactsRecyclerView = findViewById(R.id.rvContacts);
        CommonVerticalItemDecoration decoration = new CommonVerticalItemDecoration(0,
                DimensUtils.dp2Px(this, 10), 0);
        contactsRecyclerView.addItemDecoration(decoration);
        contactsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        contactsChooseAdapter = new ContactsChooseAdapter();
        contactsRecyclerView.setAdapter(contactsChooseAdapter);
        contactsChooseAdapter.addFooterView(getFooterView());
        // The adapter's count of members already taken comes from getAlreadyChooseSize, which
        // depends on the mode parsed above.
        contactsChooseAdapter.setAlreadyChooseSize(getAlreadyChooseSize());
        contactsChooseAdapter.setMinChannelSize(minChannelSize, joinCount);

        // Shows the user's own call number in the subtitle. This expects the YunXin user info to
        // be loaded already.
        String userInfo = UserInfoCenter.getInstance().getYunXinUserInfo().yxRegisterCode;
        titleBar.setText(CommonTitleBar.TextPosition.SUBTITLE, "通话号码：" + userInfo);

        if (from == FROM_CONTACTS_LIST) {
            titleBar.setText(CommonTitleBar.TextPosition.RIGHT_BUTTON, "发起聊天");
            //选择联系人，视频聊天界面横屏，联系人选择竖屏
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } else {
            titleBar.setText(CommonTitleBar.TextPosition.RIGHT_BUTTON, "确定");
            // The orientation changes only when the requested value is the opposite one. Other
            // requested values are left as they are.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }


    }

    private void setListener() {
        titleBar.setOnClickListener(new CommonTitleBar.OnClickListener() {
            @Override
            public void onClick(CommonTitleBar.ClickPosition position) {
                if (position == CommonTitleBar.ClickPosition.LEFT) {
                    finish();
                } else {
                    List<ContactsResp> list = contactsChooseAdapter.getData();
                    List<ContactsResp> chooseList = new ArrayList<>();
                    for (ContactsResp bean : list) {
                        if (bean.isCheck) {
                            chooseList.add(bean);
                        }
                    }
                    // With nothing checked, the toast shows and the screen stays open.
                    if (chooseList.isEmpty()) {
                        com.selsarix.publib.network.util.ToastUtils.getInstance().showGlobalLong("请先选择联系人");
                        return;
                    }

                    if (from == FROM_VIDEO_CALL) {
                        // +本机主动call 应该为6人
                        int size = SUPPORT_NUM - (chattingContactsId != null ? chattingContactsId.size() : 1);
                        List<ContactsResp> tempList = new ArrayList<>();
                        // With no free slots, an empty list is passed to meetingPullInviters.
                        if (size > 0) {
                            tempList = chooseList.size() > size ? chooseList.subList(0, size) : chooseList;
                        }
                        VideoCallManager.getInstance().meetingPullInviters(tempList);
                    } else if (FROM_CONTACTS_LIST == from) {
                        // The checked contacts are wrapped in ContactsMulti to start a new group
                        // call.
                        ContactsMulti contactsList = new ContactsMulti(chooseList);
                        Log.d("ppss", "chooseList size = " + chooseList.size());
                        MeetingCallActivity.startCall(ContactsChooseActivity.this, contactsList);

                    }
                    // Both modes close the picker after handing the selection on.
                    finish();
                }
            }
        });

        springView.setListener(new OnFreshListenerAdapter() {
            @Override
            public void onRefresh() {
                // A refresh reloads without the full loading view. The observer ends the refresh
                // animation.
                getContactsList(false);
            }
        });
    }

    private void getContactsList(boolean isShowLoading) {
        viewModel.getContactsList(isShowLoading).observe(this, contactsObserver);
    }

    private Observer<List<ContactsResp>> contactsObserver = new Observer<List<ContactsResp>>() {
        @Override
        public void onChanged(List<ContactsResp> list) {
            // Contacts whose yxOpenId is in the current call are dropped. Removing through the
            // iterator avoids a concurrent-modification error during the loop.
            if (list != null && !list.isEmpty() && chattingContactsId != null && !chattingContactsId.isEmpty()) {
                Iterator<ContactsResp> iterator = list.iterator();
                while (iterator.hasNext()) {
                    ContactsResp contact = iterator.next();
                    for (int i = 0; i < chattingContactsId.size(); i++) {
                        if (contact.yxOpenId.equals(chattingContactsId.get(i))) {
                            iterator.remove();
                        }
                    }
                }
            }
            // The list is set, and the refresh animation ends, even when the result is null or
            // empty.
            contactsChooseAdapter.setList(list);
            springView.onFinishFreshAndLoad();
        }
    };

    private View getFooterView() {
        View footerView = getLayoutInflater().inflate(R.layout.footer_view_contacts, contactsRecyclerView, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera permission is requested before the add-contact screen opens. A denial
                // shows only a toast.
                PermissionsUtil.getInstance().requestPermission(ContactsChooseActivity.this, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permission) {
                        AddContactsHomeActivity.start(ContactsChooseActivity.this);

                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permission) {
                        com.selsarix.publib.network.util.ToastUtils.getInstance().showGlobalShort("请先设置授权电视派拍照权限");
                    }
                }, Manifest.permission.CAMERA);
            }
        });
        return footerView;
    }

    /**
     * Returns 1 in the contact-list mode, for this device alone. In the in-call mode it returns
     * the member count, or 1 when there is none.
     */
    private int getAlreadyChooseSize() {
        if (from == FROM_CONTACTS_LIST) {
            return 1;
        }
        return (chattingContactsId != null && !chattingContactsId.isEmpty()) ? chattingContactsId.size() : 1;
    }
}
