/*
 * Shows a full-window dialog for contact requests in one of three modes: agree or refuse an
 * incoming friend request, or a tip that a request was refused or agreed. The static start methods
 * set the mode and put it and the IDs in the intent; onCreate reads these back and initViews shows
 * only the matching layout. Agreeing or refusing calls the repository with the access token and,
 * only on success, tells the friend through NotificationManager. Both the success and failure
 * paths close the dialog. The refuse tip is tracked as a page with MobclickAgent from when it is
 * shown until its OK button is pressed.
 */
package com.selsarix.tvpi.module.videocall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selsarix.publib.base.BaseActivity;
import com.selsarix.smartscreen.data.account.YunXinUserInfo;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.VideoCallRepository;
import com.selsarix.tvpi.base.BaseRepositoryCallback;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.module.videocall.controll.NotificationManager;
import com.selsarix.tvpilib.R;
import com.umeng.analytics.MobclickAgent;

public class NotificationActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = NotificationActivity.class.getSimpleName();
    private TextView mTvRegisterCode, mTvAdd, mTvRefuse;
    /**
     * Read from intent extras. Only the agree/refuse mode supplies the two friend IDs; in the tip
     * modes they stay null.
     */
    private String friendYxOpenId, friendYxAccountId, registerCodeId;
    private ConstraintLayout mRlAgreeRefuse;
    private TextView mTvOk;
    private RelativeLayout mRlRefuse;
    private TextView mTvRegisterCodeRefuse;
    private RelativeLayout agreeLayout;
    private TextView okAgree;
    private TextView tvReigsterCodeAgree;

    /**
     * Static: each start method sets it and also passes it as an intent extra, which onCreate reads
     * back before initViews uses it. The default is the refuse tip.
     */
    private static int dialogType = NotificationActivity.REFUSE_TIP_DIALOG;
    /**
     * Mode values, sent both through the static field and the "dialogType" extra.
     */
    private static final int AGREE_REFUSE_DIALOG = 1;
    private static final int REFUSE_TIP_DIALOG = 2;
    private static final int AGREE_TIP_DIALOG = 3;


    /**
     * NEW_TASK is needed because the caller's context may not be an activity.
     */
    public static void startRefuseTipDialog(Context context, String info) {
        dialogType = REFUSE_TIP_DIALOG;
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra("dialogType", REFUSE_TIP_DIALOG);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("registerCodeId", info);
        context.startActivity(intent);
    }

    public static void startAgreeTipDialog(Context context, String info) {
        dialogType = AGREE_TIP_DIALOG;
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra("dialogType", AGREE_TIP_DIALOG);
        intent.putExtra("registerCodeId", info);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The argument order is registration code, friend account id, friend openId; the account id
     * goes to the server and the openId is used for the reply notification.
     */
    public static void startAgreeRefuseDialog(Context context, String registerCodeId, String fridenAccountId, String friendYxOpenId) {
        Log.d(TAG, "startAgreeRefuseDialog: registerCodeId:" + registerCodeId);
        Log.d(TAG, "startAgreeRefuseDialog: friendYxAccountId:" + fridenAccountId);
        Log.d(TAG, "startAgreeRefuseDialog: friendYxOpenId:" + friendYxOpenId);
        dialogType = AGREE_REFUSE_DIALOG;
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra("dialogType", AGREE_REFUSE_DIALOG);
        intent.putExtra("friendYxAccountId", fridenAccountId);
        intent.putExtra("friendYxOpenId", friendYxOpenId);
        intent.putExtra("registerCodeId", registerCodeId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            friendYxOpenId = getIntent().getStringExtra("friendYxOpenId");
            friendYxAccountId = getIntent().getStringExtra("friendYxAccountId");
            registerCodeId = getIntent().getStringExtra("registerCodeId");
            // Without the extra, the mode keeps whatever value the static field last held.
            dialogType = getIntent().getIntExtra("dialogType", dialogType);
        }
        // The same fade pair is applied again in finish, so opening and closing look the same.
        overridePendingTransition(R.anim.dialog_alpha_enter, R.anim.dialog_alpha_outer);
        setContentView(R.layout.layout_yunxin_notification);
        initViews();
        // Set after setContentView so the window fills the screen and centres the dialog content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);

    }

    private void initViews() {
        mTvRegisterCode = findViewById(R.id.tv_register_code);
        mTvAdd = findViewById(R.id.tv_add);
        mTvRefuse = findViewById(R.id.tv_refuse);
        mRlAgreeRefuse = findViewById(R.id.rl_agree_refuse);
        mTvRegisterCodeRefuse = findViewById(R.id.tv_register_code_refuse);
        mTvOk = findViewById(R.id.tv_ok_refuse);
        mRlRefuse = findViewById(R.id.rl_refuse);
        agreeLayout = findViewById(R.id.rl_agree);
        okAgree = findViewById(R.id.tv_ok_agree);
        tvReigsterCodeAgree = findViewById(R.id.tv_register_code_agree);
        mTvAdd.setOnClickListener(this);
        mTvRefuse.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
        okAgree.setOnClickListener(this);
        // The same registration code is written into all three layouts, so it is ready whichever
        // one becomes visible.
        mTvRegisterCode.setText(registerCodeId);
        mTvRegisterCodeRefuse.setText(registerCodeId);
        tvReigsterCodeAgree.setText(registerCodeId);

        // Exactly one of the three layouts is made visible. A value outside the three modes
        // changes no visibility.
        if (dialogType == AGREE_REFUSE_DIALOG) {
            mRlAgreeRefuse.setVisibility(View.VISIBLE);
            mRlRefuse.setVisibility(View.GONE);
            agreeLayout.setVisibility(View.GONE);
        } else if (dialogType == REFUSE_TIP_DIALOG) {
            mRlAgreeRefuse.setVisibility(View.GONE);
            mRlRefuse.setVisibility(View.VISIBLE);
            agreeLayout.setVisibility(View.GONE);
            // The refuse-tip page is tracked from here until its OK button ends it.
            MobclickAgent.onPageStart("拒绝添加联系人");
        } else if (dialogType == AGREE_TIP_DIALOG) {
            agreeLayout.setVisibility(View.VISIBLE);
            mRlAgreeRefuse.setVisibility(View.GONE);
            mRlRefuse.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id1 = view.getId();
        if (id1 == R.id.tv_add) {   //同意添加好友
            agreeOrRefundAddContacts(true);
        } else if (id1 == R.id.tv_refuse) {  //拒绝添加好友
            agreeOrRefundAddContacts(false);
        } else if (id1 == R.id.tv_ok_refuse || id1 == R.id.tv_ok_agree) {
            finish();
            if (id1 == R.id.tv_ok_refuse) {
                MobclickAgent.onPageEnd("拒绝添加联系人");
            }
        }
    }


    /**
     * friendResult true agrees and false refuses. The request is keyed by friendYxAccountId, and
     * friendYxOpenId addresses the reply.
     */
    private void agreeOrRefundAddContacts(boolean friendResult) {

        Repository.get(VideoCallRepository.class)
                .agreeOrRefundAddContacts(UserInfoCenter.getInstance().getAccessToken(), friendResult, friendYxAccountId)
                .setCallback(new BaseRepositoryCallback<Void>() {
                    @Override
                    public void onStart() {
                        // The loading indicator shown here is dismissed on both success and
                        // failure.
                        showLoading();
                    }

                    @Override
                    public void onSuccess(Void value) {
                        dismissLoading();
                        YunXinUserInfo yunXinUserInfo = UserInfoCenter.getInstance().getYunXinUserInfo();
                        // The friend is notified only after the server accepts the result, then
                        // the dialog closes.
                        NotificationManager.getInstance().sendAgreeOrRefuseAddFriend(friendYxOpenId, friendResult, yunXinUserInfo);
                        finish();
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        // After the base class handles the failure, the dialog closes without
                        // notifying the friend.
                        super.onFailed(throwable);
                        dismissLoading();
                        finish();
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.dialog_alpha_enter, R.anim.dialog_alpha_outer);
    }
}
