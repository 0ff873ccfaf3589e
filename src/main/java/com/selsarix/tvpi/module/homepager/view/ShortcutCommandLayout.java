/*
 * A row of five TV shortcut buttons (power, mute, same-screen control, screenshot, remote) that
 * inflates its own layout in the constructor and wires each icon to a command or screen. Power and
 * mute send key codes through the SSConnectManager singleton, screenshot and remote open
 * activities, and every tap also logs an analytics event. setDeviceState stores the state and
 * enables or disables each label and icon pair, so clicks on disabled icons are never delivered.
 * Same-screen control passes several checks first, then shows a confirmation dialog that is
 * created once and reused.
 */
package com.selsarix.tvpi.module.homepager.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.publib.views.SDialog;
import com.selsarix.smartscreen.connect.SSConnectManager;
import com.selsarix.tvpi.module.homepager.adapter.bean.DeviceState;
import com.selsarix.tvpi.module.remote.RemoteActivity;
import com.selsarix.tvpi.module.reversescreen.ReverseScreenActivity;
import com.selsarix.tvpi.module.screenshot.ScreenShotActivity;
import com.selsarix.tvpilib.R;
import com.veldatia.skymirror.sdk.capture.MirManager;
import com.umeng.analytics.MobclickAgent;

public class ShortcutCommandLayout extends LinearLayout {

    private static final String TAG = ShortcutCommandLayout.class.getSimpleName();

    private TextView tvPower;
    private TextView tvMute;
    private TextView tvReverseScreen;
    private TextView tvShortcut;
    private TextView tvController;

    private ImageView ivPower;
    private ImageView ivMute;
    private ImageView ivReverseScreen;
    private ImageView ivShortcut;
    private ImageView ivController;

    /**
     * Constructor context, used both to start activities and to build the dialog.
     */
    private Context context;

    /**
     * Created lazily on the first same-screen tap that passes every check, then reused, so its
     * message and listener are fixed from that first creation.
     */
    private SDialog dialog;

    /**
     * Last state passed to setDeviceState and read only by setUIByState.
     */
    private DeviceState deviceState;

    public ShortcutCommandLayout(Context context) {
        this(context, null);
    }

    public ShortcutCommandLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the child views exist and their listeners are wired
     * before any setter can be called.
     */
    public ShortcutCommandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Stores the state, then applies it immediately; a null state throws NullPointerException from
     * the enum switch in setUIByState.
     */
    public void setDeviceState(DeviceState deviceState) {
        this.deviceState = deviceState;
        setUIByState();
    }

    private void initView() {

        // attachToRoot is true, so the inflated children are added directly to this layout and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_header_tool2, this, true);

        tvPower = findViewById(R.id.tv_power);
        tvMute = findViewById(R.id.tv_mute);
        tvReverseScreen = findViewById(R.id.tv_reverse_screen);
        tvShortcut = findViewById(R.id.tv_shortcut);
        tvController = findViewById(R.id.tv_controller);

        ivPower = findViewById(R.id.iv_power);
        ivMute = findViewById(R.id.iv_mute);
        ivReverseScreen = findViewById(R.id.iv_reverse_screen);
        ivShortcut = findViewById(R.id.iv_shortcut);
        ivController = findViewById(R.id.iv_controller);

        // No connection check here; offline blocking comes from setUIByState disabling the icon,
        // because a disabled view does not fire onClick.
        ivPower.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SSConnectManager.getInstance().sendKey(KeyEvent.KEYCODE_POWER);
                MobclickAgent.onEvent(getContext(), "main_page_power");
            }
        });

        ivMute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SSConnectManager.getInstance().sendKey(KeyEvent.KEYCODE_VOLUME_MUTE);
                MobclickAgent.onEvent(getContext(), "main_page_mute");
            }
        });

        // The event is logged before the checks, so blocked taps are counted too.
        ivReverseScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "main_page_control_tv");
                // Checks run in order (mirroring active, feature unsupported, no local channel),
                // and the first failure shows a toast and stops; only when all pass is the dialog
                // shown.
                if (MirManager.instance().isMirRunning()) {
                    ToastUtils.getInstance().showGlobalLong("屏幕镜像使用过程中，无法进入同屏控制");
                } else {
                    if (!isSupportSyncScreen()) {
                        ToastUtils.getInstance().showGlobalLong("该电视不支持同屏控制功能");
                        return;
                    }
                    if (!isSameWifi()) {
                        ToastUtils.getInstance().showGlobalLong("请在同一wifi下使用");
                        return;
                    }
                    // Built once, so repeated taps reuse the same dialog instance instead of
                    // creating new ones.
                    if (dialog == null) {
                        dialog = new SDialog(context,
                                "电视画面将实时同步到手机上，您可以触控屏幕反向操作电视",
                                R.string.cancel,
                                R.string.start_at_once, new SDialog.SDialog2Listener() {
                            @Override
                            public void onClick(boolean isCancel, View view) {
                                // Only the confirm button (isCancel false) opens
                                // ReverseScreenActivity; cancel just closes the dialog.
                                if (!isCancel) {
                                    // 跳转到ReverseScreenActivity
                                    Intent intent = new Intent(context,
                                            ReverseScreenActivity.class);
                                    context.startActivity(intent);
                                }

                            }
                        });
                    }

                    // The isShowing test keeps a second show call off a dialog that is already
                    // open after a quick double tap.
                    if (context != null && !dialog.isShowing()){
                        dialog.show();
                    }

                }
            }
        });

        ivShortcut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳到截屏页面，页面背后发截屏命令
                context.startActivity(new Intent(context, ScreenShotActivity.class));
                // startActivity only queues the launch, so this command is sent while the
                // screenshot page is still opening.
                SSConnectManager.getInstance().sendScreenshot();
                MobclickAgent.onEvent(getContext(), "main_page_screen_shot");
            }
        });

        ivController.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, RemoteActivity.class));
                MobclickAgent.onEvent(getContext(), "main_page_remote_control");
            }
        });
    }

    /**
     * Each state applies one enabled pattern to both the label and the icon of every button;
     * STATE_AI_STANDBY leaves only power usable. A state matching no case leaves every view as it
     * was.
     */
    private void setUIByState() {

        switch (deviceState) {
            case STATE_NO_ADD_DEVICE:
            case STATE_OFFLINE:
                tvPower.setEnabled(false);
                tvMute.setEnabled(false);
                tvReverseScreen.setEnabled(false);
                tvShortcut.setEnabled(false);
                tvController.setEnabled(false);

                ivPower.setEnabled(false);
                ivMute.setEnabled(false);
                ivReverseScreen.setEnabled(false);
                ivShortcut.setEnabled(false);
                ivController.setEnabled(false);
                break;
            case STATE_ONLINE_IMAGE:
                tvPower.setEnabled(true);
                tvMute.setEnabled(true);
                tvReverseScreen.setEnabled(true);
                tvShortcut.setEnabled(true);
                tvController.setEnabled(true);

                ivPower.setEnabled(true);
                ivMute.setEnabled(true);
                ivReverseScreen.setEnabled(true);
                ivShortcut.setEnabled(true);
                ivController.setEnabled(true);
                break;
            case STATE_AI_STANDBY:
                tvPower.setEnabled(true);
                tvMute.setEnabled(false);
                tvReverseScreen.setEnabled(false);
                tvShortcut.setEnabled(false);
                tvController.setEnabled(false);

                ivPower.setEnabled(true);
                ivMute.setEnabled(false);
                ivReverseScreen.setEnabled(false);
                ivShortcut.setEnabled(false);
                ivController.setEnabled(false);
                break;
        }
    }

    //手机与设备之间是否有可用的连接通道
    private boolean isSameWifi() {
        // Availability of the "im-local" channel serves as the same-network test behind the "same
        // wifi" toast.
        return SSConnectManager.getInstance().available("im-local");
    }

    // 是否支持同屏控制
    private boolean isSupportSyncScreen() {
        // Delegates to the connection manager, which decides from the connected device whether
        // same-screen control is offered.
        return SSConnectManager.getInstance().isSupportSyncScreen();
    }
}
