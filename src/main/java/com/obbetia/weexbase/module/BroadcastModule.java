/*
 * Weex module that sends switch commands as explicit broadcasts to one fixed receiver component in
 * another package, records each switch value in the CommonUtils singleton, and can hide the soft
 * keyboard.
 */
package com.obbetia.weexbase.module;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import app.jaltero.framework.extend.integration.swipebacklayout.BGAKeyboardUtil;
import app.jaltero.framework.extend.module.utilcode.util.ToastUtils;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.utils.CommonUtils;

public class BroadcastModule extends WXModule {
    private static final String TAG = "BroadcastModule";

    @JSMethod
    public void sendBroadcast(final String switchValue, final String action) {
        Intent intent = new Intent(action);
        // The explicit component means only that receiver gets the intent; the switch value is
        // stored before sending, so the stored status reflects the request rather than a confirmed
        // change.
        intent.setComponent(new ComponentName("com.obbetia.dockiot", "com.obbetia.dockiot.DockIotReceiver"));
        intent.putExtra("switch", switchValue);
        CommonUtils.getInstance().setSwitchStatus(switchValue);
        mWXSDKInstance.getContext().sendBroadcast(intent);
        ToastUtils.showShort("发送开关数据成功type：" + switchValue, mWXSDKInstance.getContext());
    }

    @JSMethod
    public void getInfo() {
        Log.i(TAG, "当前吸附状态：" + CommonUtils.getInstance().isAttach());
        Log.i(TAG, "开关状态：" + CommonUtils.getInstance().getSwitchStatus());
        Log.i(TAG, "关闭服务：");
        // After logging the attach and switch state, this sends switch "0" with the IOT_SWITCH
        // action and stores "0" as the status.
        Intent intent = new Intent("com.obbetia.dockiot.action.IOT_SWITCH");
        intent.setComponent(new ComponentName("com.obbetia.dockiot", "com.obbetia.dockiot.DockIotReceiver"));
        intent.putExtra("switch", "0");
        CommonUtils.getInstance().setSwitchStatus("0");
        mWXSDKInstance.getContext().sendBroadcast(intent);
    }
    @JSMethod
    // 关闭键盘
    public void closeKeyboard() {
        Log.d("CallPhoneModule","closeKeyboard");
        // The context is cast to Activity, so this throws ClassCastException for any other
        // context.
        BGAKeyboardUtil.closeKeyboard((Activity) mWXSDKInstance.getContext());
    }
}
