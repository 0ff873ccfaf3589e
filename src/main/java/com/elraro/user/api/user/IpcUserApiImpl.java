/*
 * UserApi that sends named commands over IPC through a UserIpcUtils built from the given connector
 * listener. One-way actions use sendCmd; queries use execCmd and decode the returned bytes in each
 * method. loginByToken is not supported here and always returns false.
 */
package com.elraro.user.api.user;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.user.api.utils.UserIpcUtils;
import com.elraro.user.data.ByteUtil;
import com.elraro.user.data.UserCmdDefine;

import java.util.Map;

public class IpcUserApiImpl implements UserApi {

    private UserIpcUtils ipcUtils;
    
    public IpcUserApiImpl (SkyApplication.SkyCmdConnectorListener listener) {
        ipcUtils = new UserIpcUtils(listener);
    }

    @Override
    public void loginByType(byte[] thirdAccountInfo) {
        // The command name is the enum constant's toString value.
        ipcUtils.sendCmd(UserCmdDefine.ThirdAccountCmd.THIRD_ACCOUNT_LOGIN.toString(),
                thirdAccountInfo);
    }

    @Override
    public boolean loginByToken(String token) {
        return false;
    }

    @Override
    public String getToken(String type) {
        // The type is sent as default-charset bytes; a null type sends null.
        byte[] data = (type != null) ? type.getBytes() : null;
        return ByteUtil.getStringFromBytes(ipcUtils.execCmd(
                "com.elraro.user.account_get_token", data));
    }

    @Override
    public boolean hasLogin() {
        return ByteUtil.getBoolFromByte(ipcUtils.execCmd(
                "com.elraro.user.account_has_login", null));
    }

    @Override
    public Map<String, Object> getAccoutInfo() {
        byte[] data = ipcUtils.execCmd("com.elraro.user.account_get_info", null);
        // The reply is deserialized as a raw Map by SkyObjectByteSerialzie.
        return (data != null) ? SkyObjectByteSerialzie.toObject(data, Map.class) : null;
    }

    @Override
    public String getSession() {
        byte[] data = ipcUtils.execCmd("com.elraro.user.get_session", null);
        // Returns null when there is no reply, where the content-provider version returns "".
        return (data != null) ? new String(data) : null;
    }

    @Override
    public boolean isPublicAddress() {
        byte[] data = ipcUtils.execCmd("com.elraro.user.account_is_public_address", null);
        // A null or empty reply counts as public, matching the content-provider version.
        return (data == null || data.length <= 0) ? true : ByteUtil.getBoolFromByte(data);
    }

    @Override
    public void refreshAccountInfo() {
        ipcUtils.sendCmd("com.elraro.user.account_refresh_info", null);
    }

    @Override
    public void logout() {
        ipcUtils.sendCmd("com.elraro.user.account_logout", null);
    }

}
