/*
 * Receives the Meizu push SDK's asynchronous results for register, unregister, tag and alias
 * subscription, and switch-status checks by extending MzPushMessageReceiver. Every callback body
 * is empty, so each result, including the returned pushId, is dropped and nothing else in the
 * module reads push state from here.
 */
package com.obbetia.weexbase.module.nativepush.meizu;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class NativeMeizuReceiver extends MzPushMessageReceiver{
    // 调用PushManager.register(context)接口后，异步返回应用的pushId(registerId)
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
    }

    // 调用PushManager.unRegister(context)接口后，异步返回取消推送结果
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    // 调用PushManager.subScribeTags(context)接口后，异步返回标签订阅结果
    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    // 调用PushManager.subScribeAlias(context)接口后，异步返回别名订阅结果
    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    /**
     * The pushSwitchStatus argument is ignored, so no switch state reaches the rest of the module.
     */
    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        // 检查通知栏和透传消息开关状态回调
    }
}
