/*
 * Shows one contact's details and lets the user rename, delete or video-call that contact. The
 * ContactsResp passed to start() is read back in onCreate and drives every screen element and
 * every request sent through ContactsDetailViewModel. Each request returns LiveData that the
 * activity observes, and results show up as toasts, dialogs, notifications or navigation. A rename
 * is saved when the keyboard hides or the back button is pressed. It is sent only when the text is
 * non-empty and differs from the last saved remark.
 */
package com.selsarix.tvpi.module.videocall;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsarix.publib.base.GlideApp;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartscreen.data.account.YunXinUserInfo;
import com.selsarix.smartscreen.data.videocall.ContactsMulti;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.VideoCallRepository;
import com.selsarix.tvpi.base.mvvm.BaseViewModelActivity;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.module.videocall.adapter.NicknameAdapter;
import com.selsarix.tvpi.module.videocall.controll.NotificationManager;
import com.selsarix.tvpi.module.videocall.controll.UMengStatisticsManager;
import com.selsarix.tvpi.module.videocall.model.FriendState;
import com.selsarix.tvpi.module.videocall.viewmodel.ContactsDetailViewModel;
import com.selsarix.tvpi.util.SoftKeyBoardListener;
import com.selsarix.tvpi.util.permission.PermissionListener;
import com.selsarix.tvpi.util.permission.PermissionsUtil;
import com.selsarix.tvpi.view.CommonTitleBar;
import com.selsarix.tvpilib.R;

import java.util.ArrayList;
import java.util.List;

public class ContactsDetailActivity extends BaseViewModelActivity<ContactsDetailViewModel> {
    private static final String TAG = ContactsDetailActivity.class.getSimpleName();
    private Context context;
    private CommonTitleBar titleBar;
    private EditText etInputNickname;
    private NicknameAdapter nicknameAdapter;
    private RelativeLayout callLayout;
    /**
     * Filled from the intent extra. Its friendRemark field is overwritten after a successful
     * rename, so later comparisons use the latest saved remark.
     */
    private ContactsResp contactsResp;
    /**
     * The same list given to the adapter, so a clicked adapter position indexes straight into it.
     */
    private List<String> nicknameList;
    /**
     * Each dialog is built the first time it is needed, then kept and shown again on later
     * requests.
     */
    private AlertDialog reAddDialog;
    private AlertDialog deleteDialog;

    public static void start(Context context, ContactsResp resp) {
        Intent intent = new Intent(context, ContactsDetailActivity.class);
        // The extra key must match the key that parseIntent reads.
        intent.putExtra("contactsResp", resp);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_detail);
        context = this;
        // parseIntent runs before initView because initView reads fields of contactsResp.
        // setListener runs last because it needs the views and adapter that initView creates.
        parseIntent();
        initView();
        setListener();
    }

    private void parseIntent() {
        if (getIntent() != null) {
            contactsResp = (ContactsResp) getIntent().getSerializableExtra("contactsResp");
        }
    }

    private void initView() {
        titleBar = findViewById(R.id.titleBar);
        TextView tvRegisterCode = findViewById(R.id.tvRegisterCode);
        etInputNickname = findViewById(R.id.etNickname);
        RecyclerView rvNickname = findViewById(R.id.rvNickname);
        callLayout = findViewById(R.id.callLayout);

        tvRegisterCode.setText(String.valueOf(contactsResp.yxRegisterCode));
        // Five columns per row, so seven nicknames fill one row of five and a second row of two.
        rvNickname.setLayoutManager(new GridLayoutManager(this, 5));
        nicknameAdapter = new NicknameAdapter();
        rvNickname.setAdapter(nicknameAdapter);
        nicknameList = Repository.get(VideoCallRepository.class).getLocalNicknameList();
        nicknameAdapter.setList(nicknameList);

        // The field is prefilled only when a remark exists, so an empty or null remark leaves the
        // input blank.
        if (!TextUtils.isEmpty(contactsResp.friendRemark)) {
            etInputNickname.setText(contactsResp.friendRemark);
        }

        ImageView ivCover = findViewById(R.id.ivCover);
        if (!TextUtils.isEmpty(contactsResp.yxAvatar)) {
            GlideApp.with(this)
                    .load(contactsResp.yxAvatar)
                    .into(ivCover);
        }
    }

    private void setListener() {
        titleBar.setOnClickListener(new CommonTitleBar.OnClickListener() {
            @Override
            public void onClick(CommonTitleBar.ClickPosition position) {
                // The left button saves any pending rename before finishing. Any other position
                // opens the delete confirmation.
                if (position == CommonTitleBar.ClickPosition.LEFT) {
                    updateContacts();
                    finish();
                } else {
                    showDeleteContactsDialog();
                }
            }
        });

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isContacts();
            }
        });

        nicknameAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                String nickname = nicknameList.get(position);
                etInputNickname.setText(nickname);
                etInputNickname.requestFocus();
                // Places the cursor after the inserted text: a nickname of length 3 gives
                // selection index 3.
                etInputNickname.setSelection(nickname.length());
            }
        });

        // Hiding the soft keyboard acts as the save trigger, so no separate save button is needed.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.SimpleOnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardHide(int height) {
                updateContacts();
            }
        });
    }

    /**
     * A friend is called directly. A non-friend whose state flag is true is offered a re-add
     * dialog. Any other result shows a short toast.
     */
    private Observer<FriendState> isContactsObserver = new Observer<FriendState>() {
        @Override
        public void onChanged(FriendState result) {
            Log.d(TAG, "isContactsObserver onChanged: " + result.toString());
            if (result.isFriend()) {
                navigationToVideoCall();
            }  else if (!result.isFriend() && result.isState()) {
                showReAddContactsDialog();
            } else {
                ToastUtils.getInstance().showGlobalShort("网络异常");
            }
        }
    };

    private void isContacts() {
        // Each tap requests a fresh LiveData and attaches the shared observer, tied to this
        // activity's lifecycle.
        viewModel.isContacts(contactsResp.friendYxAccountId).observe(this, isContactsObserver);
    }

    private void addContacts() {
        String nickname = etInputNickname.getText().toString();
        LiveData<YunXinUserInfo> resp = viewModel.addContacts(contactsResp.yxRegisterCode, nickname, false);
        // Emissions equal to the previous value are dropped, so the toast and notification fire
        // once per distinct result.
        Transformations.distinctUntilChanged(resp)
                .observe(this, new Observer<YunXinUserInfo>() {
                    @Override
                    public void onChanged(YunXinUserInfo tokenResp) {
                        if (tokenResp != null) {
                            ToastUtils.getInstance().showGlobalLong(getString(R.string.yunxin_toast_send_request));
                            YunXinUserInfo myUserInfo = UserInfoCenter.getInstance().getYunXinUserInfo();
                            // The notification goes to the open id returned by the add call,
                            // together with the current user's info.
                            NotificationManager.getInstance().sendAddFriend(tokenResp.yxOpenId, false, myUserInfo);
                        }
                    }
                });
    }

    private void deleteContacts() {
        viewModel.deleteContacts(contactsResp.friendYxAccountId).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true result acts. On false the screen stays open and nothing is shown.
                if (aBoolean) {
                    YunXinUserInfo myUserInfo = UserInfoCenter.getInstance().getYunXinUserInfo();
                    // The removed contact is notified using the open id stored in contactsResp.
                    // The activity then closes because the contact no longer exists.
                    NotificationManager.getInstance().sendDeleteFriend(contactsResp.yxOpenId, myUserInfo);
                    ToastUtils.getInstance().showGlobalLong(getString(R.string.yunxin_toast_delete_success));
                    finish();
                }
            }
        });
    }

    private void updateContacts() {
        // Returns early when the input is empty or matches the saved remark.
        if (!needUpdateContacts()) {
            return;
        }
        // The text is captured before the asynchronous call, so the remark stored on success is
        // exactly the text that was sent.
        String inputNickname = etInputNickname.getText().toString();
        viewModel.updateContacts(contactsResp.friendYxAccountId, inputNickname).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    ToastUtils.getInstance().showGlobalShort("修改成功");
                    // Recording the new remark locally makes needUpdateContacts return false for
                    // the same text. So a back press right after a keyboard-triggered save does
                    // not send it again.
                    contactsResp.friendRemark = inputNickname;
                } else {
                    ToastUtils.getInstance().showGlobalShort("修改失败");
                }
            }
        });
    }

    private void navigationToVideoCall() {
        // Camera and microphone are requested together. On grant, the single contact is wrapped in
        // a one-element ContactsMulti for the call screen.
        PermissionsUtil.getInstance().requestPermission(context, new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permissions) {
                List<ContactsResp> contactsList = new ArrayList<>();
                contactsList.add(contactsResp);
                ContactsMulti contacts = new ContactsMulti(contactsList);
                MeetingCallActivity.startCall(ContactsDetailActivity.this, contacts);
            }

            @Override
            public void permissionDenied(@NonNull String[] permission) {
                ToastUtils.getInstance().showGlobalShort(getString(R.string.yunxin_permission_refuse));
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private void showReAddContactsDialog() {
        // The button listeners read the reAddDialog field, which is already set when any click
        // happens.
        if (reAddDialog == null) {
            reAddDialog = new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.yunxin_dialog_no_contacts))
                    .setNegativeButton(getString(R.string.yunxin_dialog_no_contacts_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reAddDialog.dismiss();
                            UMengStatisticsManager.getInstance().popupClick(context, "无法视频通话", "否");
                        }
                    })
                    .setPositiveButton(getString(R.string.yunxin_dialog_no_contacts_readd), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button re-sends the friend request with the current
                            // input as nickname, then records a statistics event.
                            addContacts();
                            UMengStatisticsManager.getInstance().popupClick(context, "无法视频通话", "重新添加");
                        }
                    })
                    .create();
        }
        reAddDialog.show();
    }

    private void showDeleteContactsDialog() {
        // Built once like reAddDialog. Later calls only show it again.
        if (deleteDialog == null) {
            deleteDialog = new AlertDialog.Builder(context)
                    .setTitle("是否删除联系人")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteDialog.dismiss();
                            UMengStatisticsManager.getInstance().popupClick(context, "删除联系人", "否");
                        }
                    })
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the delete request, then records which button was chosen.
                            deleteContacts();
                            UMengStatisticsManager.getInstance().popupClick(context, "删除联系人", "删除");
                        }
                    })
                    .create();
        }
        deleteDialog.show();
    }

    private boolean needUpdateContacts() {
        String inputNickname = etInputNickname.getText().toString();
        // An empty input never counts as a change, so clearing the field cannot clear the remark.
        if (TextUtils.isEmpty(inputNickname)) return false;

        // A null friendRemark never equals the input. For example, a remark of null with input
        // "Tom" returns true.
        return !inputNickname.equals(contactsResp.friendRemark);
    }
}
