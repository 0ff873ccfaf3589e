/*
 * Renders one device row. The constructor looks up the child views once, then onBind fills name,
 * model and active ID for TV devices and picks a status icon. It also marks the row selected when
 * the device is the connected session, and starts or stops a spinning loading icon. Because
 * holders are recycled, onBind resets the background, tick and spinner on every call, while the
 * text fields and status icon change only in the cases it handles. Click listeners attach to the
 * inner root layout and the unbind button, not to itemView itself.
 */
package com.selsarix.tvpi.module.connection.adapter;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.smartscreen.connect.SSConnectManager;
import com.selsarix.tvpilib.R;

import veldatia.channel.iot.ss.device.Device;
import veldatia.channel.iot.ss.device.DeviceInfo;
import veldatia.channel.iot.ss.device.TVDeviceInfo;
import veldatia.channel.iot.ss.session.Session;

public class DeviceHolder extends RecyclerView.ViewHolder {

    private static final String TAG = DeviceHolder.class.getSimpleName();

    private View rootView;
    private ImageView imgDeviceIcon;
    private TextView tvName;
    private TextView tvModel;
    private TextView tvActiveId;
    private ImageView ivTick;
    private RelativeLayout btnUnbind;
    private ImageView ivLoading;

    private ImageView ivState;

    /**
     * Built on the first connecting bind and reused by later binds of this holder.
     */
    private RotateAnimation rotateAnimation;

    public DeviceHolder(View itemView) {
        super(itemView);
        this.rootView = itemView.findViewById(R.id.device_holder_root_layout);
        this.imgDeviceIcon = itemView.findViewById(R.id.device_holder_device_icon);
        this.tvName = itemView.findViewById(R.id.device_holder_device_tvname);
        this.tvModel = itemView.findViewById(R.id.device_holder_device_tvmodel);
        this.tvActiveId = itemView.findViewById(R.id.device_holder_device_activeid);
        this.ivTick = itemView.findViewById(R.id.device_holder_device_tick);
        this.btnUnbind = itemView.findViewById(R.id.device_holder_unbind);

        this.ivState = itemView.findViewById(R.id.device_holder_device_state);

        this.ivLoading = itemView.findViewById(R.id.device_change_loading);
        // Starts hidden, so a new row shows no spinner until a bind with isConnecting true.
        this.ivLoading.setVisibility(View.GONE);
    }

    public void onBind(Device device, boolean isConnecting) {

        // A null device leaves the previous binding on screen.
        if(device == null) {
            return;
        }
        DeviceInfo deviceInfo = device.getInfo();
        if(deviceInfo != null) {
            // Only TV info fills the text views; other types, or null info, keep whatever text the
            // recycled view already had.
            switch (deviceInfo.type()) {
                case TV:
                    TVDeviceInfo tvDeviceInfo = (TVDeviceInfo) deviceInfo;
                    tvName.setText(tvDeviceInfo.mNickName);
                    tvModel.setText("型号" + tvDeviceInfo.mModel);
                    tvActiveId.setText("激活ID " + tvDeviceInfo.activeId);
                    break;
                default:
                    break;
            }
        }

        // 0: offline, 1: online, 2: AI standby
        if(device.getStatus() == 0) {
            ivState.setBackgroundResource(R.drawable.icon_state_offline);
        } else if(device.getStatus() == 1) {
            ivState.setBackgroundResource(R.drawable.icon_state_online);
        } else if(device.getStatus() == 2) {
            ivState.setBackgroundResource(R.drawable.icon_state_ai_standby);
        }

        Session session = SSConnectManager.getInstance().getConnectSession();
        Log.d(TAG, "onBind: " + session);
        // Selected only when the lsid equals the session id and the manager also reports
        // connected; a matching session while isConnected is false still gets the plain background
        // and no tick.
        if (device.getLsid() != null && session != null
                && (device.getLsid().equals(session.getId())) && SSConnectManager.getInstance().isConnected()) {
            rootView.setBackgroundResource(R.drawable.smartscreen_device_item_selected_bg);
            ivTick.setVisibility(View.VISIBLE);
        } else {
            rootView.setBackgroundResource(R.drawable.smartscreen_device_item_bg);
            ivTick.setVisibility(View.GONE);
        }

        if(isConnecting) {
            if (rotateAnimation == null) {
                // Turns from 0 to 359 degrees around the icon's centre, 300 ms per turn, repeating
                // forever at constant speed.
                rotateAnimation = new RotateAnimation(0f, 359f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(300);
                LinearInterpolator lir = new LinearInterpolator();
                rotateAnimation.setInterpolator(lir);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                //true表示图片停在动画结束位置
                rotateAnimation.setFillAfter(true);
                //设置动画的启动延迟
                rotateAnimation.setStartOffset(10);
            }
            ivLoading.setVisibility(View.VISIBLE);
            ivLoading.startAnimation(rotateAnimation);
        } else {
            ivLoading.setVisibility(View.GONE);
            // Detaches the repeating rotation from the icon as well as hiding it.
            ivLoading.clearAnimation();
        }

    }

    /**
     * Attaches to the inner root layout, so taps are handled there rather than on itemView.
     */
    public void setOnClickListener(View.OnClickListener listener){
        rootView.setOnClickListener(listener);
    }

    public void setOnUnbindClickListener(View.OnClickListener listener) {
        btnUnbind.setOnClickListener(listener);
    }


}
