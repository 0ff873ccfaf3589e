/*
 * onCreate wires every control of the remote layout. bindKey maps a view to an ObbetiaKey and
 * sends the key's ordinal through RemoteManager on click. The power button opens PowerOffView, and
 * the voice button drives recording from raw touch events. onCreate also shows the mode tip while
 * the stored flag is 0, and, when SmartScreen is connected, requests the TV's source info using
 * the device's activeId.
 */
package com.selsarix.tvpi.module.remote;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.selsarix.publib.base.BaseActivity;
import com.selsarix.publib.connect.RemoteManager;
import com.selsarix.publib.data.def.ObbetiaKeyMap.ObbetiaKey;
import com.selsarix.publib.utils.SpUtil;
import com.selsarix.smartscreen.connect.SSConnectManager;
import com.selsarix.tvpi.module.remote.widget.PowerOffView;
import com.selsarix.tvpi.module.remote.widget.RemoteMoreTipsView;
import com.selsarix.tvpilib.R;

import veldatia.channel.iot.ss.device.TVDeviceInfo;

/**
 * The remote control of the connected TV: keys, the power-off panel and voice (hold to talk).
 * The mode tip shows until it has been dismissed once.
 */
public class RemoteActivity extends BaseActivity {

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote);
        findViewById(R.id.remote_back_page).setOnClickListener(v -> finish());
        final PowerOffView powerOffView = findViewById(R.id.remote_power_off_view);
        powerOffView.setActivity(this);
        findViewById(R.id.remote_power).setOnClickListener(v -> powerOffView.show());
        bindKey(R.id.remote_mute, ObbetiaKey.SKY_KEY_MUTE);
        bindKey(R.id.remote_volume_up, ObbetiaKey.SKY_KEY_VOLUME_UP);
        bindKey(R.id.remote_volume_down, ObbetiaKey.SKY_KEY_VOLUME_DOWN);
        bindKey(R.id.remote_up, ObbetiaKey.SKY_KEY_UP);
        bindKey(R.id.remote_down, ObbetiaKey.SKY_KEY_DOWN);
        bindKey(R.id.remote_left, ObbetiaKey.SKY_KEY_LEFT);
        bindKey(R.id.remote_right, ObbetiaKey.SKY_KEY_RIGHT);
        bindKey(R.id.remote_ok, ObbetiaKey.SKY_KEY_CENTER);
        bindKey(R.id.remote_home, ObbetiaKey.SKY_KEY_HOME);
        bindKey(R.id.remote_menu, ObbetiaKey.SKY_KEY_MENU);
        bindKey(R.id.remote_back, ObbetiaKey.SKY_KEY_BACK);
        bindKey(R.id.remote_input, ObbetiaKey.SKY_KEY_INPUT);
        // Uses touch events rather than clicks: pressing starts recording, releasing stops it, and
        // a cancelled gesture cancels it. Returning true consumes every event, so the later
        // ACTION_UP or ACTION_CANCEL is delivered here. Move events are consumed and ignored.
        findViewById(R.id.remote_voice).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                RemoteManager.getInstance().startRecord();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                RemoteManager.getInstance().stopRecord();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                RemoteManager.getInstance().cancelRecord();
            }
            return true;
        });

        RemoteMoreTipsView tipsView = findViewById(R.id.remote_more_tips_view);
        // The flag reads as 0 when it was never stored, so a fresh install shows the tip. Any
        // other value leaves the view at its layout visibility.
        if (SpUtil.getInt(this, RemoteMoreTipsView.REMOTE_MODE_TIPS_KEY, 0) == 0) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.showAnim();
        }

        if (SSConnectManager.getInstance().isConnected()) {
            // Runs only when connected. The device info is cast to TVDeviceInfo to read activeId,
            // so an info object of another type would throw here.
            RemoteManager.getInstance().getTVSourceInfo(((TVDeviceInfo) SSConnectManager.getInstance().getDevice().getInfo()).activeId);
        }
    }

    private void bindKey(int viewId, final ObbetiaKey key) {
        // Sends the enum constant's ordinal, so the order of the ObbetiaKey constants decides the
        // number the TV receives; reordering them changes what every key sends.
        findViewById(viewId).setOnClickListener(v -> RemoteManager.getInstance().sendKeyCommand(key.ordinal()));
    }
}
