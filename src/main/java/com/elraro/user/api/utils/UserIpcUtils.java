/*
 * Sends commands to a user system service over the SkyApplication IPC layer, with a command URI
 * built on every call. sendCmd does not wait for a result, while execCmd returns the reply bytes.
 * Both use the listener given to the constructor, or the application-wide listener when that is
 * null. Both log exceptions instead of throwing them.
 */
package com.elraro.user.api.utils;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.elraro.user.data.ULog;

import java.net.URISyntaxException;

public class UserIpcUtils {

    public final static String TAG = "UserIpcUtils";
    private SkyApplication.SkyCmdConnectorListener listener = null;

    public UserIpcUtils(SkyApplication.SkyCmdConnectorListener listener) {
        this.listener = listener;
    }

    /**
     * 执行无返回值的命令
     */
    public void sendCmd(String cmd, byte[] arg) {
        try {
            SkyApplication.sendCommand(getListener(), getUserUri(cmd), arg);
        } catch (Exception e) {
            ULog.e(TAG, "sendCmd(), exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 执行有返回值的命令
     */
    public byte[] execCmd(String cmd, byte[] arg) {
        try {
            byte[] data = null;
            data = SkyApplication.execCommand(getListener(), getUserUri(cmd), arg);
            return data;
        } catch (Exception e) {
            ULog.e(TAG, "execCmd(), exception = " + e.getMessage());
            e.printStackTrace();
        }
        // Null here means the call threw; a null reply from execCommand also comes back as null,
        // so callers cannot tell the two apart.
        return null;
    }

    /**
     * 获取用户系统服务的Uri
     */
    private SkyCmdURI getUserUri(String cmd) {
        SkyCmdURI uri = null;
        try {
            // The command name is appended without encoding as the cmd query value; if the URI
            // cannot be built, the error is logged and null is returned.
            uri = new SkyCmdURI("elraro://com.elraro.user/com.elraro.user.UserService?cmd="+cmd);
        } catch (URISyntaxException e) {
            ULog.e(TAG, "URISyntaxException = " + e.getMessage());
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            ULog.e(TAG, "SkyCmdPathErrorException = " + e.getMessage());
        }
        return uri;
    }

    /**
     * Resolved on each send, so a null constructor argument falls back to the listener
     * SkyApplication reports at that moment.
     */
    private SkyApplication.SkyCmdConnectorListener getListener() {
        if (listener != null) {
            return listener;
        }
        return SkyApplication.getListener();
    }
}
