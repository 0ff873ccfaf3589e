/*
 * UserApi backed by the account content provider, using the Context given at construction for
 * every request. Commands go through call with a method name and a Bundle. Reads go through
 * getDataFromProvider, which queries the row of one type and returns its info blob. Failures are
 * logged and turned into defaults: call returns Bundle.EMPTY and getDataFromProvider returns null.
 */
package com.elraro.user.api.user;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.alibaba.fastjson.TypeReference;
import com.elraro.user.api.utils.SkyJSONUtil;
import com.elraro.user.data.ByteUtil;
import com.elraro.user.data.ULog;

import java.util.Map;

public class ContentProviderUserApiImpl implements UserApi {
    
    private static final String TAG = "ContentProviderUserApiImpl";
    private Context context;
    
    public ContentProviderUserApiImpl (Context context) {
        this.context = context;
    }

    @Override
    public void loginByType(byte[] thirdAccountInfo) {
        Bundle param = new Bundle();
        param.putByteArray("params", thirdAccountInfo);
        // The provider's reply is ignored.
        call("login_by_type", param);
    }
    
    @Override
    public boolean loginByToken(String token) {
        Bundle param = new Bundle();
        param.putString("access_token", token);
        Bundle res = call("login_by_token",
                param);
        // Gives false when no Bundle comes back or "result" is missing.
        return  (res != null)
                && res.getBoolean("result", false);
    }

    @Override
    public String getToken(String type) {
        byte[] data = getDataFromProvider(ProviderConst.TYPE_TOKEN);
        if (data == null || data.length <= 0)
            return null;
        

        // "SESSION" in any case selects session_id. Any other type, including null, selects
        // access_token; calling equalsIgnoreCase on the literal makes a null type safe.
        String xtype = "access_token";
        if (("SESSION").equalsIgnoreCase(type)) {
            xtype = "session_id";
        }

        // The blob is decoded with the default charset and parsed as a map of string values.
        Map<String, String> info = SkyJSONUtil.getInstance().parseObject(
                new String(data), new TypeReference<Map<String, String>>() {
                });

        if (info != null) {
            return info.get(xtype);
        }

        return null;
    }

    @Override
    public boolean hasLogin() {
        return ByteUtil.getBoolFromByte(getDataFromProvider(ProviderConst.TYPE_LOGIN));
    }

    @Override
    public Map<String, Object> getAccoutInfo() {
        byte[] data = getDataFromProvider(ProviderConst.TYPE_INFO);
        if (data != null && data.length > 0) {
            String jsonStr = new String(data);
            return SkyJSONUtil.getInstance().parseObject(jsonStr,
                    new TypeReference<Map<String, Object>>() {
                    });
        }
        
        return null;
    }

    @Override
    public String getSession() {
        Bundle bundle = call("get_session", null);
        // After a failed call, Bundle.EMPTY has no "result", so "" is returned there too.
        return (bundle == null) ? "" : bundle.getString("result", "");
    }

    @Override
    public boolean isPublicAddress() {
        Bundle bundle = call("is_public_address", null);
        // A missing "result" or a null Bundle both count as public.
        return (bundle == null) ? true : bundle.getBoolean("result", true);
    }

    @Override
    public void refreshAccountInfo() {
        call("refresh_account_info", null);
    }

    @Override
    public void logout() {
        Bundle param = new Bundle();
        param.putString("package", context.getPackageName());
        call("logout", param);
    }
    
    /**
     * Returning Bundle.EMPTY on exception lets callers fall back to key defaults. A null reply
     * from the provider itself still reaches them, which is why they check for null.
     */
    private Bundle call(String method, Bundle param) {
        ULog.i(TAG, "call, method = " + method);
        try {
            return context.getContentResolver().call(ProviderConst.getUri(), method,
                    null, param);
        } catch (Exception e) {
            ULog.e(TAG, "call(), exception = " + e.getMessage());
            e.printStackTrace();
        }
        return Bundle.EMPTY;
    }
    
    private byte[] getDataFromProvider(String type) {
        ULog.i(TAG, "getDataFromProvider, type = " + type);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ProviderConst.getUri(), null,
                    ProviderConst.getSelectionByType(type), null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row's info column is read.
                return cursor.getBlob(cursor.getColumnIndex(ProviderConst._INFO));
            }
        } catch (Exception e) {
            ULog.e(TAG, "getDataFromProvider, exception = " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return null;
    }

}
