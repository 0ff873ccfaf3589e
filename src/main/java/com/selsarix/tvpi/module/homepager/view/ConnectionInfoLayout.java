/*
 * Custom header view that shows the bound device's name and a status icon, and opens the
 * connection dialog when tapped. Every constructor reaches the three-argument one, which inflates
 * the layout into this view and wires the click handler. setDeviceName only stores the name, which
 * appears on screen the next time setDeviceState is called with a standby or online state, so the
 * name should be set before the state.
 */
package com.selsarix.tvpi.module.homepager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsarix.tvpi.module.connection.ConnectDialogFragment2;
import com.selsarix.tvpi.module.homepager.adapter.bean.DeviceState;
import com.selsarix.tvpilib.R;
import com.umeng.analytics.MobclickAgent;

public class ConnectionInfoLayout extends RelativeLayout {

    private static final String TAG = "ConnectionInfoLayout";

    private TextView tvDeviceName;
    private ImageView ivState;
    private DeviceState deviceState;
    private String deviceName;
    private ConnectDialogFragment2 connectDialogFragment;

    public ConnectionInfoLayout(Context context) {
        this(context,null);
    }

    public ConnectionInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ConnectionInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setDeviceState(DeviceState deviceState) {
        this.deviceState = deviceState;
        setUIByState();
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    private void initView() {
        // Attaching the inflated layout to this view lets the findViewById calls that follow find
        // its children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_connect_device_info,this,true);
        tvDeviceName = findViewById(R.id.tv_device_name);
        ivState = findViewById(R.id.iv_device_status);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showConnectDialog();
                // An analytics event is logged on each tap, after the dialog is requested.
                MobclickAgent.onEvent(getContext(),"main_page_device_list");
            }
        });
    }

    private void setUIByState() {
        // deviceState must not be null, since switching on a null enum throws
        // NullPointerException.
        switch (deviceState){
            case STATE_NO_ADD_DEVICE: {
                tvDeviceName.setText("未绑定");
                ivState.setBackground(null);
            } break;
            // Offline and no-internet share one label and both clear the icon.
            case STATE_OFFLINE:
            case STATE_NO_INTERNET: {
                tvDeviceName.setText("未连接");
                ivState.setBackground(null);
            } break;
            case STATE_AI_STANDBY: {
                tvDeviceName.setText(deviceName);
                ivState.setBackground(getResources().getDrawable(R.drawable.icon_state_ai_standby));
            } break;
            case STATE_ONLINE_IMAGE: {
                tvDeviceName.setText(deviceName);
                ivState.setBackground(getResources().getDrawable(R.drawable.icon_state_online));
            } break;
        }
    }

    private void showConnectDialog(){
        if(connectDialogFragment == null){
            // Casts the context, so this view must be inflated with an AppCompatActivity context;
            // the dialog is created once and reused on later taps.
            connectDialogFragment = new ConnectDialogFragment2().with((AppCompatActivity) getContext());
        }
        // isAdded keeps a second tap from showing the same fragment again while it is already
        // added.
        if(!connectDialogFragment.isAdded()){
            connectDialogFragment.show();
        }
    }
}
