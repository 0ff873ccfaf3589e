/*
 * Runs the portrait monitoring layout. To the controls also found in landscape it adds a square
 * video area, a loading panel with two tip lines, a full-screen button and a confirm-before-exit
 * dialog. Views are bound once in initView, and the listeners forward each action to
 * HomeMonitorActivity. The activity then calls the public setters to update icons, tips, progress,
 * camera controls and the lock overlay. Full screen asks for landscape orientation and the
 * landscape UI. Since a renderer can have only one parent, it must be detached here before the
 * landscape UI attaches it.
 */
package com.selsarix.tvpi.module.videocall.widget;

import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.tvpi.module.videocall.HomeMonitorActivity;
import com.selsarix.tvpi.view.CommonDialog;
import com.selsarix.tvpilib.R;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;

public class MonitorPortraitUI {
    private static final String TAG = MonitorPortraitUI.class.getSimpleName();
    /**
     * Width-to-height ratio of the video area; at 1.0 the container is square.
     */
    private static final float SCREEN_RATIO = 1.0f;
    private boolean isInitView = false;
    private HomeMonitorActivity homeMonitorActivity;
    private View portraitLayoutRoot, root, overlay;
    private FrameLayout surfaceContainer;
    private RelativeLayout loadingLayout;
    private String yxOpenId;
    private ImageView ivBack, ivMute, ivAudio, ivScreenshot, ivFullScreen, ivUp, ivDown;
    private TextView tvTipLine1, tvTipLine2;
    private LinearLayout controlTVCameraLayout;
    /**
     * Created on the first back press and reused after that.
     */
    private CommonDialog exitDialog;

    public MonitorPortraitUI(View root, String yxOpenId, HomeMonitorActivity homeMonitorActivity) {
        this.root = root;
        this.yxOpenId = yxOpenId;
        this.homeMonitorActivity = homeMonitorActivity;
        initView();
        setListener();
    }

    private void initView() {
        if (isInitView) return;
        portraitLayoutRoot = root.findViewById(R.id.home_monitor_portrait);
        surfaceContainer = portraitLayoutRoot.findViewById(R.id.small_surface_container);
        loadingLayout = portraitLayoutRoot.findViewById(R.id.loading_layout);
        ivBack = portraitLayoutRoot.findViewById(R.id.iv_back);
        ivMute = portraitLayoutRoot.findViewById(R.id.iv_mute);
        ivFullScreen = portraitLayoutRoot.findViewById(R.id.iv_fullscreen);
        ivScreenshot = portraitLayoutRoot.findViewById(R.id.iv_screenshot);
        ivAudio = portraitLayoutRoot.findViewById(R.id.iv_audio);
        controlTVCameraLayout = portraitLayoutRoot.findViewById(R.id.camera_control_layout);
        // The camera tilt controls start hidden, as in landscape.
        controlTVCameraLayout.setVisibility(View.GONE);
        ivUp = portraitLayoutRoot.findViewById(R.id.iv_up);
        ivDown = portraitLayoutRoot.findViewById(R.id.iv_down);
        overlay = portraitLayoutRoot.findViewById(R.id.view_overlay_portrait);
        tvTipLine1 = portraitLayoutRoot.findViewById(R.id.tv_tip_line1);
        tvTipLine2 = portraitLayoutRoot.findViewById(R.id.tv_tip_line2);

        // Sizes the video container from the device width, with height = width / SCREEN_RATIO. A
        // 1080-pixel-wide screen gives a 1080 x 1080 container, and the int cast drops any
        // fraction.
        int width = DimensUtils.getDeviceWidth(homeMonitorActivity);
        ViewGroup.LayoutParams params = surfaceContainer.getLayoutParams();
        params.width = width;
        params.height = (int)(width / SCREEN_RATIO);
        isInitView = true;
    }

    private void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the press once the activity is finishing, so no dialog opens on a
                // closing window.
                if (homeMonitorActivity == null || homeMonitorActivity.isFinishing()) return;
                if (exitDialog == null) {
                    // The dialog asks whether to leave home monitoring, with cancel and exit
                    // buttons. Only the exit button hangs up, through the activity.
                    exitDialog = new CommonDialog(homeMonitorActivity, "是否要退出家庭看护", "取消", "退出", new CommonDialog.OnSureButtonClick() {
                        @Override
                        public void onClick(View v) {
                            homeMonitorActivity.hangUp();
                        }
                    });
                }
                exitDialog.show();
            }
        });

        ivFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests landscape first, then lets the activity switch layouts.
                homeMonitorActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                homeMonitorActivity.showLandscapeUI();
            }
        });

        ivScreenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVChatManager.getInstance().takeSnapshot(yxOpenId);
            }
        });

        ivMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeMonitorActivity.toggleMute();
            }
        });

        ivAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeMonitorActivity.toggleAudio();
            }
        });

        ivUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press shows the up-highlighted white background; release restores the plain one
                // and sends one up step (true) to the activity. Returning true consumes all touch
                // events, so no click is fired.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        controlTVCameraLayout.setBackgroundResource(R.drawable.home_monitor_bg_up_white);
                        break;
                    case MotionEvent.ACTION_UP:
                        controlTVCameraLayout.setBackgroundResource(R.drawable.home_monitor_bg_white);
                        homeMonitorActivity.sendTVCameraControlNotification(true);
                        break;
                }
                return true;
            }
        });

        ivDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Mirror of the up button, with the down highlight and false as the direction.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        controlTVCameraLayout.setBackgroundResource(R.drawable.home_monitor_bg_down_white);
                        break;
                    case MotionEvent.ACTION_UP:
                        controlTVCameraLayout.setBackgroundResource(R.drawable.home_monitor_bg_white);
                        homeMonitorActivity.sendTVCameraControlNotification(false);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Does nothing until initView has bound the views.
     */
    public void setRootVisibility(int visibility) {
        if (!isInitView) return;
        portraitLayoutRoot.setVisibility(visibility);
    }

    public void detachSurfaceView() {
        surfaceContainer.removeAllViews();
    }

    public void attachSurfaceView(AVChatSurfaceViewRenderer surfaceView) {
        // At most one renderer stays in the container. addView throws if the renderer still
        // belongs to the landscape container, and -1, -1 makes it fill the container in both
        // directions.
        surfaceContainer.removeAllViews();
        surfaceContainer.addView(surfaceView, -1, -1);
    }

    /**
     * Shows the loading panel; dismissProgress removes it from layout with GONE.
     */
    public void showProgress() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void dismissProgress() {
        loadingLayout.setVisibility(View.GONE);
    }

    public void setCameraRotateControlLayoutVisible(int visible) {
        controlTVCameraLayout.setVisibility(visible);
    }

    /**
     * Resets the four control icons to their default images: unmuted, audio closed, full screen
     * and screenshot. It only sets images; the call's mute and audio state is unchanged.
     */
    public void setImageEnable() {
        ivMute.setBackgroundResource(R.drawable.home_monitor_unmute);
        ivAudio.setBackgroundResource(R.drawable.home_monitor_audio_closed);
        ivFullScreen.setBackgroundResource(R.drawable.home_monitor_fullscreen);

        ivScreenshot.setBackgroundResource(R.drawable.home_monitor_screenshot);
    }

    /**
     * Only changes the icon: true shows muted and false shows unmuted.
     */
    public void setMuteIconBackground(boolean isMute) {
        Log.d(TAG, "setMuteIconBackground: " + isMute);
        if (isMute) {
            ivMute.setBackgroundResource(R.drawable.home_monitor_mute);
        } else {
            ivMute.setBackgroundResource(R.drawable.home_monitor_unmute);
        }
    }

    /**
     * Only changes the icon: true shows audio open and false shows audio closed.
     */
    public void setAudioIconBackground(boolean isAudioOpen) {
        Log.d(TAG, "setAudioIconBackground: " + isAudioOpen);
        if (isAudioOpen) {
            ivAudio.setBackgroundResource(R.drawable.home_monitor_audio_open);
        } else {
            ivAudio.setBackgroundResource(R.drawable.home_monitor_audio_closed);
        }
    }

    /**
     * Replaces the two tip lines with an authorization-passed message and a connecting,
     * please-wait message.
     */
    public void setConnectedTip() {
        tvTipLine1.setText("授权通过");
        tvTipLine2.setText("正在连接，请稍后...");
    }

    public void setLockState(boolean isLock) {
        // Locking hides the video with INVISIBLE, so the square space stays, and shows the
        // overlay. Unlocking reverses both.
        surfaceContainer.setVisibility(isLock ? View.INVISIBLE : View.VISIBLE);
        overlay.setVisibility(isLock ? View.VISIBLE : View.GONE);
    }
}
