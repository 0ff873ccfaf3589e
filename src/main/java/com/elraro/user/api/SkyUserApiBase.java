/*
 * Builds a command URI that addresses the user service and sends it through SkyApplication, either
 * one-way (sendCmd) or waiting for a byte[] reply (execCmd). Both paths first resolve the
 * listener, falling back to the application-wide one when none was given, and log and stop if the
 * URI or listener is missing.
 */
package com.elraro.user.api;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI.SkyCmdPathErrorException;
import com.elraro.user.data.ULog;

import java.net.URISyntaxException;

/**
 * 用户服务的API基类，通过Cmd通道对用户服务进行远程调用。
 */
@Deprecated
public class SkyUserApiBase {
    public static final String TAG = "TCUserApi";
    /**
     * May be null, in which case getListener substitutes SkyApplication's listener on each call.
     */
    private SkyCmdConnectorListener listener;

    /**
     * 构造函数。
     * @param listener 远程调用的回调
     */
    public SkyUserApiBase(SkyCmdConnectorListener listener) {
        this.listener = listener;
    }

    protected void sendCmd(String cmd, byte[] data) {
        SkyCmdURI uri = getUserUri(cmd);
        if (null == uri || null == getListener()) {
            ULog.e(TAG, "sendCmd(), uri is null");
            return;
        }
        SkyApplication.sendCommand(getListener(), uri, data);
    }

    /**
     * Returns null when the URI or listener is missing; otherwise it passes back whatever
     * execCommand yields.
     */
    protected byte[] execCmd(String cmd, byte[] data) {
        SkyCmdURI uri = getUserUri(cmd);
        if (null == uri || null == getListener()) {
            ULog.e(TAG, "execCmd(), uri is null");
            return null;
        }
        byte[] result = SkyApplication.execCommand(getListener(), uri, data);
        return result;
    }

    private SkyCmdURI getUserUri(String cmd) {
        try {
            // cmd is appended as-is, so "login" gives ...UserService?cmd=login; a malformed result
            // falls into one of the catches below and yields null.
            SkyCmdURI uri = new SkyCmdURI("elraro://com.elraro.user/com.elraro.user.UserService?cmd=" + cmd);
            return uri;
        } catch (URISyntaxException e) {
            ULog.e(TAG, "URISyntaxException = " + e.getMessage());
        } catch (SkyCmdPathErrorException e) {
            ULog.e(TAG, "SkyCmdPathErrorException = " + e.getMessage());
        }
        return null;
    }

    private SkyCmdConnectorListener getListener() {
        if (null == listener) {
            return SkyApplication.getListener();
        }
        return listener;
    }
}
