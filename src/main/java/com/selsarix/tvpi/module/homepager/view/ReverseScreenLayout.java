/*
 * A frame layout that inflates the reverse-screen layout into itself and maps each DeviceState to
 * a status text.
 */
package com.selsarix.tvpi.module.homepager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selsarix.tvpi.module.homepager.adapter.bean.DeviceState;
import com.selsarix.tvpilib.R;

/**
 * The TV's screen on the home page, with a line telling the TV's state.
 */
public class ReverseScreenLayout extends FrameLayout {
    /**
     * Set once in the constructor; each state change only rewrites its text.
     */
    private final TextView tvState;

    public ReverseScreenLayout(Context context) {
        this(context, null);
    }

    public ReverseScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this view, so the inflated children live here and findViewById below finds
        // the state text.
        LayoutInflater.from(context).inflate(R.layout.layout_reverse_screen, this, true);
        tvState = findViewById(R.id.tv_screen_state);
    }

    public void setDeviceState(DeviceState deviceState) {
        // A null state throws from the switch. Offline and no-internet share one text, so e.g.
        // STATE_NO_INTERNET shows the same line as STATE_OFFLINE.
        switch (deviceState) {
            case STATE_NO_ADD_DEVICE:
                tvState.setText(R.string.screen_state_no_device);
                break;
            case STATE_OFFLINE:
            case STATE_NO_INTERNET:
                tvState.setText(R.string.screen_state_offline);
                break;
            case STATE_AI_STANDBY:
                tvState.setText(R.string.screen_state_ai_standby);
                break;
            case STATE_ONLINE_IMAGE:
                tvState.setText(R.string.screen_state_online);
                break;
        }
    }
}
