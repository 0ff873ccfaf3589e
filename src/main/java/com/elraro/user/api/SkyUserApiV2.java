/*
 * Wraps the account content provider at a fixed URI without holding any state; each method takes
 * the Context to reach it. Actions go through ContentResolver.call with a method name and an
 * optional Bundle. Reads go through getDataFromProvider, which queries the row whose type column
 * matches and returns the blob in its info column. The info and token blobs are parsed as JSON
 * maps, and the login blob is handed to ByteUtil. Every method catches exceptions and logs them,
 * then returns a default: "" for the session, true for the public-address check, and null for info
 * and token.
 */
package com.elraro.user.api;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.TypeReference;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.elraro.user.data.ByteUtil;
import com.elraro.user.data.ULog;

import java.util.Map;

@Deprecated
public class SkyUserApiV2 {

    public static final String TAG = "SkyUserApiV2";

    /**
     * Method names sent to ContentResolver.call. They must match what the provider handles, and
     * ContentProviderUserApiImpl sends the same strings as literals.
     */
    public static final String METHOD_REFRESH_ACCOUNT_INFO = "refresh_account_info";   /* bool */
    public static final String METHOD_LOGIN_BY_TYPE = "login_by_type";

    public static final String METHOD_IS_PUBLIC_ADDRESS = "is_public_address";         /* bool */
    public static final String METHOD_GET_SESSION = "get_session";                     /* string */
    public static final String METHOD_LOGOUT = "logout";

    public SkyUserApiV2() {}

    /**
     * get session
     */
    public String getSession(Context context) {
        try {
            // No argument string and no extras are sent; the answer is read from the "result" key
            // of the returned Bundle.
            Bundle bundle = context.getContentResolver().call(ProviderConst.getUri(),
                    METHOD_GET_SESSION, null, null);
            // A null Bundle, a missing key and the exception path below all give "", so the caller
            // cannot tell "no session" from a failed call.
            return (bundle == null) ? "" : bundle.getString("result", "");
        } catch (Exception e) {
            ULog.e(TAG, "getSession(), exception = " + e.getMessage());
            e.printStackTrace();
        }

        return "";
    }

    /**
     * check whether account is public or private
     */
    public boolean isPublicAddress(Context context) {
        try {
            Bundle bundle = context.getContentResolver().call(ProviderConst.getUri(),
                    METHOD_IS_PUBLIC_ADDRESS, null, null);
            // Defaults to true when no Bundle comes back, when "result" is absent, and on
            // exception.
            return (bundle == null) ? true : bundle.getBoolean("result", true);
        } catch (Exception e) {
            ULog.e(TAG, "isPublicAddress(), exception = " + e.getMessage());
            e.printStackTrace();
        }

        return true;
    }

    /**
     * login by type
     */
    public void loginByType(Context context, byte[] params) {
        try {
            Bundle param = new Bundle();
            // The provider receives the caller's bytes under "params". A null array is put as it
            // is.
            param.putByteArray("params", params);

            context.getContentResolver().call(ProviderConst.getUri(), METHOD_LOGIN_BY_TYPE,
                    null, param);
        } catch (Exception e) {
            ULog.e(TAG, "loginByType(), exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * ask the provider to refresh the account info
     */
    public void refreshAccountInfo(Context context) {
        try {
            // The returned Bundle is discarded, so the caller gets no signal of success.
            context.getContentResolver().call(ProviderConst.getUri(),
                    METHOD_REFRESH_ACCOUNT_INFO, null, null);
        } catch (Exception e) {
            ULog.e(TAG, "refreshAccountInfo(), exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * logout, passing the caller's package name
     */
    public void logout(Context context) {
        try {
            Bundle param = new Bundle();
            // The caller's own package name is sent under "package" with the logout request.
            param.putString("package", context.getPackageName());

            context.getContentResolver().call(ProviderConst.getUri(), METHOD_LOGOUT, null, param);
        } catch (Exception e) {
            ULog.e(TAG, "refreshAccountInfo(), exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The blob of the "login" row goes to ByteUtil.getBoolFromByte. It is null when there is no
     * row or the query fails.
     */
    public boolean hasLoginV2(Context context) {
        return ByteUtil.getBoolFromByte(getDataFromProvider(
                context, ProviderConst.TYPE_LOGIN));
    }

    public Map<String, Object> getAccountInfoV2(Context context) {
        byte[] result = getDataFromProvider(context, ProviderConst.TYPE_INFO);
        if (result != null && result.length > 0) {
            // The bytes are decoded with the platform default charset.
            String jsonStr = new String(result);
            // An anonymous TypeReference subclass keeps the generic map type visible to the JSON
            // parser.
            Map<String, Object> info = SkyJSONUtil.getInstance().parseObject(jsonStr,
                    new TypeReference<Map<String, Object>>() {
                    });
            return info;
        }

        ULog.w(TAG, "getAccountInfoV2, result is empty");
        // Returns null both when no row came back and when the blob was empty.
        return null;
    }

    /**
     * The token row holds one JSON object of string values, and type selects one key. For example,
     * a blob {"a":"x"} with type "a" gives "x", and an absent key gives null.
     */
    public String getTokenV2(Context context, String type) {
        byte[] result = getDataFromProvider(context, ProviderConst.TYPE_TOKEN);
        if (result != null && result.length > 0) {
            String jsonStr = new String(result);
            Map<String, String> token = SkyJSONUtil.getInstance().parseObject(jsonStr,
                    new TypeReference<Map<String, String>>() {
                    });

            return (token != null) ? token.get(type) : null;
        }

        ULog.w(TAG, "getTokenV2, result is empty");
        return null;
    }

    /**
     * get data from ContentProvider
     */
    private static byte[] getDataFromProvider(Context context, String selectionArg) {
        Cursor cursor = null;
        try {
            // The selection comes from the type: TYPE_TOKEN becomes type='token'. No projection,
            // selection arguments or sort order are passed.
            cursor = context.getContentResolver().query(ProviderConst.getUri(), null,
                    ProviderConst.getSelectionByType(selectionArg), null, null, null);

            // Only the first row is read. An empty cursor falls through to the null return.
            if (cursor != null && cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(cursor.getColumnIndex(ProviderConst._INFO));
                return data;
            }
        } catch (Exception e) {
            ULog.e(TAG, "getDataFromProvider, exception = " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on the early return and on the exception path
            // alike.
            if (cursor != null) {
                cursor.close();
            }
        }

        ULog.i(TAG, "getDataFromProvider, return null");
        return null;
    }

    /**
     * Must stay identical to com.elraro.user.api.user.ProviderConst so that both APIs query the
     * same URI and rows.
     */
    public static class ProviderConst {
        public final static String AUTHORITY = "com.elraro.user.UserProvider";
        public final static String CONTENT_PATH = "content://" + AUTHORITY + "/account";

        public static String TYPE_LOGIN = "login";
        public static String TYPE_INFO = "info";
        public static String TYPE_TOKEN = "token";

        public static String _TYPE = "type";
        public static String _INFO = "info";

        /**
         * For example, "info" gives the clause type='info', so the query matches rows by their
         * type column.
         */
        public static String getSelectionByType(String type) {
            return _TYPE + "=" + "'" + type + "'";
        }

        public static Uri getUri() {
            return Uri.parse(CONTENT_PATH);
        }

    }

}
