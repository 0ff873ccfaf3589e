/*
 * Shows the signed-in user's contacts in a pull-to-refresh list and sends each entry to a video
 * call or home monitor screen, but only after the server confirms the contact is still a friend.
 * The contact list is loaded through the view model on every resume and on every pull-down. Each
 * list that arrives also triggers a reload of the pending-apply count, which is shown as a badge.
 * When the friend check returns false, a dialog offers to re-send the friend request, and a
 * successful request pushes an add-friend notification. Runtime permissions are requested before
 * leaving for the call, monitor or add-contacts screens.
 */
package com.selsarix.tvpi.module.videocall;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.smartscreen.data.account.YunXinUserInfo;
import com.selsarix.smartscreen.data.videocall.ContactsMulti;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.VideoCallRepository;
import com.selsarix.tvpi.base.BaseRepositoryCallback;
import com.selsarix.tvpi.base.mvvm.BaseViewModelActivity;
import com.selsarix.tvpi.base.mvvm.view.DefaultLoadStateView;
import com.selsarix.tvpi.base.mvvm.view.LoadStateViewProvide;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.module.videocall.adapter.ContactsListAdapter;
import com.selsarix.tvpi.module.videocall.controll.NotificationManager;
import com.selsarix.tvpi.module.videocall.controll.UMengStatisticsManager;
import com.selsarix.tvpi.module.videocall.viewmodel.ContactsListViewModel;
import com.selsarix.tvpi.util.OnFreshListenerAdapter;
import com.selsarix.tvpi.util.permission.PermissionListener;
import com.selsarix.tvpi.util.permission.PermissionsUtil;
import com.selsarix.tvpi.view.CustomHeader;
import com.selsarix.tvpi.view.decoration.CommonVerticalItemDecoration;
import com.selsarix.tvpilib.R;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

/**
 * The `viewModel` field, supplied by the base class for this type parameter, backs the contact
 * list, apply count and add-contact loaders below.
 */
public class ContactsListActivity extends BaseViewModelActivity<ContactsListViewModel> {

    private static final String TAG = ContactsListActivity.class.getSimpleName();

    private ImageView ivBack;
    private RelativeLayout applyLayout;
    private TextView tvApplyCount;
    private ImageView ivMultiChat;
    private SpringView springView;
    private RecyclerView contactsRecyclerView;
    private DefaultLoadStateView loadStateView;

    private ContactsListAdapter contactsListAdapter;
    /**
     * Holds the most recently built re-add dialog so its negative button can dismiss it; each call
     * to showReAddContactsDialog replaces it.
     */
    private AlertDialog reAddDialog;

    /**
     * Set to the activity itself in onCreate and used as the launch context for child screens and
     * dialogs; it is null before onCreate runs.
     */
    private Context context;

    /**
     * Starts the screen from the caller's context with no extras, since everything it shows is
     * loaded from the user session and view model.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ContactsListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView's findViewById calls, and initView must run
        // before setListener, because the listeners attach to the views and the adapter that
        // initView creates.
        setContentView(R.layout.activity_contacts_list);
        context = this;
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes changes made in screens opened from here, such as the
        // apply list or add contacts, appear on return.
        getContactsList();
    }

    @Override
    protected LoadStateViewProvide createLoadStateViewProvide() {
        // Returns whatever initView assigned, so it is null until initView has run.
        return loadStateView;
    }

    private void initView() {
        ivBack = findViewById(R.id.ivBack);
        applyLayout = findViewById(R.id.applyLayout);
        tvApplyCount = findViewById(R.id.tvApplyCount);
        ivMultiChat = findViewById(R.id.ivMultiChat);
        loadStateView = findViewById(R.id.loadStateView);

        springView = findViewById(R.id.springView);
        springView.setHeader(new CustomHeader(this));
        contactsRecyclerView = findViewById(R.id.rvContacts);
        // The 10dp value is converted for the current screen density; for example, on a density of
        // 3 it becomes 30px.
        CommonVerticalItemDecoration decoration =
                new CommonVerticalItemDecoration(0,
                        DimensUtils.dp2Px(ContactsListActivity.this, 10), 0);

        contactsRecyclerView.addItemDecoration(decoration);
        contactsRecyclerView.setLayoutManager(new LinearLayoutManager(
                ContactsListActivity.this, RecyclerView.VERTICAL, false));
        contactsListAdapter = new ContactsListAdapter();
        contactsRecyclerView.setAdapter(contactsListAdapter);
        // The footer and the empty view both open the add-contacts flow, so that entry point is
        // reachable whether or not the list has rows.
        contactsListAdapter.addFooterView(getFooterView());
        contactsListAdapter.setEmptyView(getEmptyView());

        // The subtitle shows the signed-in user's register code, read from the shared user session
        // rather than from the view model.
        String yxRegisterCode = UserInfoCenter.getInstance().getYunXinUserInfo().yxRegisterCode;
        TextView tvSubTitle = findViewById(R.id.tvSubTitle);
        tvSubTitle.setText(String.format("通话号码：%s", yxRegisterCode));

    }

    private void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsListActivity.this.finish();
            }
        });

        applyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsApplyListActivity.start(context);
            }
        });

        ivMultiChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contact chooser for a multi-party call, passing the literal arguments
                // as they stand.
                ContactsChooseActivity.start(context, 1, null, 6);
            }
        });

        // Both item actions follow one pattern: ask the server whether the contact is still a
        // friend, using the access token and the friend account id as a string. A true answer
        // navigates onward; a false answer offers to re-add the contact.
        contactsListAdapter.setItemListener(new ContactsListAdapter.ItemListener() {
            @Override
            public void onVideoCallClick(ContactsResp contactsResp) {
                String accessToken = UserInfoCenter.getInstance().getAccessToken();
                Repository.get(VideoCallRepository.class).isFriend(accessToken, String.valueOf(contactsResp.friendYxAccountId))
                        .setCallback(new BaseRepositoryCallback<Boolean>() {
                            @Override
                            public void onStart() {
                                // The loading indicator shown here is dismissed on both success
                                // and failure, so it never stays up after the request ends.
                                showLoading();
                            }

                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                dismissLoading();
                                // A true answer opens the call screen; false means the friendship
                                // is gone and the re-add dialog is shown for the contact that was
                                // tapped.
                                if (aBoolean) {
                                    // 跳转视频通话
                                    navigationToVideoCall(contactsResp);

                                } else {
                                    // 重新添加好友
                                    showReAddContactsDialog(contactsResp);
                                }
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                dismissLoading();
                                ToastUtils.getInstance().showGlobalShort("网络异常");
                            }
                        });
            }

            @Override
            public void onHomeMonitorClick(ContactsResp contactsResp) {
                String accessToken = UserInfoCenter.getInstance().getAccessToken();
                Repository.get(VideoCallRepository.class).isFriend(accessToken, String.valueOf(contactsResp.friendYxAccountId))
                        .setCallback(new BaseRepositoryCallback<Boolean>() {
                            @Override
                            public void onStart() {
                                // Same loading contract as the video call check: shown at start,
                                // dismissed on every outcome.
                                showLoading();
                            }

                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                dismissLoading();
                                // Mirrors the video call branch, except that a confirmed friend
                                // leads to the home monitor screen.
                                if (aBoolean) {
                                    // 跳转家庭看护
                                    navigationHomeMonitor(contactsResp);

                                } else {
                                    // 重新添加好友
                                    showReAddContactsDialog(contactsResp);
                                }
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                dismissLoading();
                                ToastUtils.getInstance().showGlobalShort("网络异常");
                            }
                        });
            }
        });

        // Pull-down runs the same load as onResume; the refresh animation is ended in
        // contactsObserver when data arrives.
        springView.setListener(new OnFreshListenerAdapter() {
            @Override
            public void onRefresh() {
                getContactsList();
            }
        });

    }

    /**
     * Registers the same contactsObserver instance on the LiveData returned by the view model,
     * with this activity as lifecycle owner, so deliveries stop once the activity is destroyed.
     */
    private void getContactsList() {
        viewModel.getContactsList().observe(this, contactsObserver);
    }

    /**
     * Each delivered list refreshes the apply badge, replaces the adapter data and ends the
     * refresh animation. Ending it here covers both pull-down and resume loads.
     */
    private Observer<List<ContactsResp>> contactsObserver = new Observer<List<ContactsResp>>() {
        @Override
        public void onChanged(List<ContactsResp> contactsRespList) {
            Log.d(TAG, "contactsObserver onChanged: " + contactsRespList);
            getApplyCount();
            contactsListAdapter.setList(contactsRespList);
            springView.onFinishFreshAndLoad();
        }
    };

    private void getApplyCount() {
        viewModel.getApplyCount().observe(this, applyCountObserver);
    }

    /**
     * Drives the badge on the apply entry from the count the view model delivers.
     */
    private Observer<Integer> applyCountObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer integer) {
            Log.d(TAG, "applyCountObserver onChanged:" + integer);
            // Only a positive count shows the badge; for example, 3 shows "3", while 0 hides the
            // view entirely with GONE.
            if (integer > 0) {
                tvApplyCount.setVisibility(View.VISIBLE);
                tvApplyCount.setText(String.valueOf(integer));
            } else {
                tvApplyCount.setVisibility(View.GONE);
            }
        }
    };

    private void addContacts(ContactsResp resp) {
        // Re-sends the friend request using the contact's register code and remark; the false flag
        // is passed as it stands.
        viewModel.addContacts(resp.yxRegisterCode, resp.friendRemark, false).observe(this, addContactsObserver);
    }

    private Observer<YunXinUserInfo> addContactsObserver = new Observer<YunXinUserInfo>() {
        @Override
        public void onChanged(YunXinUserInfo yunXinUserInfo) {
            Log.d(TAG, "onChanged: " + yunXinUserInfo);
            // A null result means no user came back, so no toast or notification is sent.
            // Otherwise the request toast is shown, and the notification goes to the returned
            // user's open id carrying the signed-in user's info.
            if (yunXinUserInfo != null) {
                ToastUtils.getInstance().showGlobalLong(getString(R.string.yunxin_toast_send_request));
                YunXinUserInfo myYunXinUserInfo = UserInfoCenter.getInstance().getYunXinUserInfo();
                NotificationManager.getInstance().sendAddFriend(yunXinUserInfo.yxOpenId, false, myYunXinUserInfo);
            }
        }
    };

    private View getFooterView() {
        // Inflated against the RecyclerView so layout params resolve, but not attached, because
        // the adapter adds the footer itself.
        View view = getLayoutInflater().inflate(R.layout.footer_view_contacts, contactsRecyclerView, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationToAddContacts();
            }
        });
        return view;
    }

    private View getEmptyView() {
        // Same inflation rule as the footer; the adapter decides when the empty view is displayed.
        View view = getLayoutInflater().inflate(R.layout.empty_contacts, contactsRecyclerView, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationToAddContacts();
            }
        });
        return view;
    }

    /**
     * 当联系人不在占线域提示重新添加
     */
    private void showReAddContactsDialog(ContactsResp resp) {
        // Built per call so the buttons act on the contact that was tapped
        reAddDialog = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.yunxin_dialog_no_contacts))
                .setNegativeButton(getString(R.string.yunxin_dialog_no_contacts_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses through the stored field, which points at the dialog built in
                        // this same call.
                        reAddDialog.dismiss();

                        // Records the negative choice with the dialog label and the chosen option.
                        UMengStatisticsManager.getInstance()
                                .popupClick(ContactsListActivity.this.context,
                                        "无法视频通话", "否");

                    }
                }).setPositiveButton(getString(R.string.yunxin_dialog_no_contacts_readd),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Starts the re-add request; the result is handled asynchronously
                                // by addContactsObserver.
                                addContacts(resp);

                                // Records the re-add choice with the same dialog label as the
                                // cancel path.
                                UMengStatisticsManager.getInstance()
                                        .popupClick(ContactsListActivity.this.context,
                                                "无法视频通话", "重新添加");

                            }
                        }).create();
        reAddDialog.show();
    }

    private void navigationToVideoCall(final ContactsResp contactsResp) {
        // The call needs both camera and microphone access, and denial of either leads to the
        // refusal toast instead of the call.
        PermissionsUtil.getInstance().requestPermission(ContactsListActivity.this,
                new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permission) {
                        Log.d(TAG, "permissionGranted: 跳转视频通话");
                        // Even a one-to-one call wraps the single contact in a one-element list
                        // inside ContactsMulti, the container the call screen is started with.
                        List<ContactsResp> dataList = new ArrayList<>();
                        dataList.add(contactsResp);
                        ContactsMulti contactsMulti = new ContactsMulti(dataList);
                        // 跳转视频通话
                        MeetingCallActivity.startCall(context, contactsMulti);
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permission) {
                        ToastUtils.getInstance().showGlobalLong(getString(R.string.yunxin_permission_refuse));
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    // 跳转家庭看护
    private void navigationHomeMonitor(final ContactsResp contactsResp) {
        // Home monitoring is gated on the same camera and microphone permissions as a call.
        PermissionsUtil.getInstance().requestPermission(ContactsListActivity.this,
                new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permission) {
                        Log.d(TAG, "permissionGranted: 跳转家庭看护");
                        // 跳转家庭看护
                        HomeMonitorActivity.
                                start(context, contactsResp.yxOpenId, contactsResp.yxRegisterCode);
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permission) {
                        ToastUtils.getInstance().showGlobalLong(getString(R.string.yunxin_permission_refuse));
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private void navigationToAddContacts() {
        // Only camera access is requested before opening add contacts, unlike the call and monitor
        // paths.
        PermissionsUtil.getInstance().requestPermission(ContactsListActivity.this,
                new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permission) {
                        Log.d(TAG, "permissionGranted: 跳转添加好友");
                        // 跳转添加好友
                        AddContactsHomeActivity.start(context);
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permission) {
                        // Shown when camera access is refused, so the add-contacts screen is not
                        // opened.
                        ToastUtils.getInstance().showGlobalShort("请先设置授权电视派拍照权限");
                    }
                }, Manifest.permission.CAMERA);
    }

}
