/*
 * Runs the landscape (full-screen) monitoring layout. It binds the views under the landscape root
 * once, then wires each control to the owning HomeMonitorActivity, which does the mute, audio,
 * screenshot and camera work. The activity calls the public setters to move the video renderer in
 * or out of the full-screen container, show the TV camera controls, flip the mute and audio icons,
 * and swap the video for an overlay when locked. The back button returns to portrait by asking the
 * activity for portrait orientation and the portrait UI.
 */
package com.selsarix.tvpi.module.videocall.widget;

import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selsarix.tvpi.module.videocall.HomeMonitorActivity;
import com.selsarix.tvpilib.R;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;

public class MonitorLandscapeUI {
    private static final String TAG = MonitorLandscapeUI.class.getSimpleName();
    private HomeMonitorActivity homeMonitorActivity;
    private View root;
    /**
     * Set at the end of initView. setRootVisibility checks it, so it never touches
     * landscapeLayoutRoot before that view is bound.
     */
    private boolean isInitView = false;
    private ImageView ivBack, ivMute, ivScreenshot, ivAudio, ivUp, ivDown;
    private LinearLayout controlTVCameraLayout;
    private View landscapeLayoutRoot, overlay;
    private FrameLayout surfaceContainer;
    /**
     * Passed to takeSnapshot when the screenshot button is pressed.
     */
    private String yxOpenId;

    /**
     * Views are looked up and listeners set at once, so root must already contain the landscape
     * layout. If the landscape id is missing, findViewById returns null and the next lookup
     * throws.
     */
    public MonitorLandscapeUI(View root, String yxOpenId, HomeMonitorActivity homeMonitorActivity) {
        this.root = root;
        this.yxOpenId = yxOpenId;
        this.homeMonitorActivity = homeMonitorActivity;
        initView();
        setListener();
    }

    private void initView() {
        if (isInitView) return;
        landscapeLayoutRoot = root.findViewById(R.id.home_monitor_landscape);
        surfaceContainer = landscapeLayoutRoot.findViewById(R.id.fullscreen_surface_container);
        ivBack = landscapeLayoutRoot.findViewById(R.id.iv_back);
        ivMute = landscapeLayoutRoot.findViewById(R.id.iv_mute);
        ivScreenshot = landscapeLayoutRoot.findViewById(R.id.iv_screenshot);
        ivAudio = landscapeLayoutRoot.findViewById(R.id.iv_audio);
        controlTVCameraLayout = landscapeLayoutRoot.findViewById(R.id.camera_control_layout);
        // The camera tilt controls start hidden, and setCameraRotateControlLayoutVisible can show
        // them.
        controlTVCameraLayout.setVisibility(View.GONE);
        ivUp = landscapeLayoutRoot.findViewById(R.id.iv_up);
        ivDown = landscapeLayoutRoot.findViewById(R.id.iv_down);
        overlay = landscapeLayoutRoot.findViewById(R.id.view_overlay_landscape);
        isInitView = true;
    }

    private void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Orientation is requested first, then the activity switches which layout is
                // visible.
                homeMonitorActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                homeMonitorActivity.showPortraitUI();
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
                // Only press and release are handled. Press shows the up-highlighted background;
                // release restores the neutral one and sends one up step (true), so a tap sends a
                // single command. Returning true consumes every event, including moves, so the
                // ImageView never fires a click.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        controlTVCameraLayout.setBackgroundResource(R.drawable.home_monitor_bg_up_gray);
                        break;
                    case MotionEvent.ACTION_UP:
                        controlTVCameraLayout.setBackgroundResource(R.drawable.home_monitor_bg_gray);
                        homeMonitorActivity.sendTVCameraControlNotification(true);
                        break;
                }
                return true;
            }
        });

        ivDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same as the up button, but with the down highlight and false as the direction.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        controlTVCameraLayout.setBackgroundResource(R.drawable.home_monitor_bg_down_gray);
                        break;
                    case MotionEvent.ACTION_UP:
                        controlTVCameraLayout.setBackgroundResource(R.drawable.home_monitor_bg_gray);
                        homeMonitorActivity.sendTVCameraControlNotification(false);
                        break;
                }
                return true;
            }
        });
    }

    public void setRootVisibility(int visibility) {
        if (!isInitView) return;
        landscapeLayoutRoot.setVisibility(visibility);
    }

    public void attachSurfaceView(AVChatSurfaceViewRenderer surfaceView) {
        // Clearing first keeps at most one renderer in the container. Android's addView throws if
        // the renderer still has another parent, so it must be detached from the portrait
        // container first. The -1, -1 values are MATCH_PARENT for width and height.
        surfaceContainer.removeAllViews();
        surfaceContainer.addView(surfaceView, -1, -1);
    }
    public void detachSurfaceView() {
        surfaceContainer.removeAllViews();
    }

    public void setCameraRotateControlLayoutVisible(int visible) {
        controlTVCameraLayout.setVisibility(visible);
    }

    /**
     * Only changes the image: true shows the muted icon and false the unmuted one. The call's mute
     * state is left as it is.
     */
    public void setMuteIconBackground(boolean isMute) {
        Log.d(TAG, "setMuteIconBackground: " + isMute);
        if (isMute) {
            ivMute.setBackgroundResource(R.drawable.home_monitor_mute);
        } else {
            ivMute.setBackgroundResource(R.drawable.home_monitor_unmute);
        }
    }

    public void setAudioIconBackground(boolean isAudioOpen) {
        Log.d(TAG, "setAudioIconBackground: " + isAudioOpen);
        if (isAudioOpen) {
            ivAudio.setBackgroundResource(R.drawable.home_monitor_audio_open);
        } else {
            ivAudio.setBackgroundResource(R.drawable.home_monitor_audio_closed);
        }
    }

    public void setLockState(boolean isLock) {
        // Locking makes the video INVISIBLE, which keeps its layout space, and shows the overlay.
        // Unlocking reverses this and removes the overlay with GONE.
        surfaceContainer.setVisibility(isLock ? View.INVISIBLE : View.VISIBLE);
        overlay.setVisibility(isLock ? View.VISIBLE : View.GONE);
    }
}
