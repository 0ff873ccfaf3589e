/*
 * Location and column names of the account provider. getUri gives the account URI, and
 * getSelectionByType builds the where clause; for example, "login" gives type='login', matching
 * the row whose info column holds the data.
 */
package com.elraro.user.api.user;

import android.net.Uri;

public class ProviderConst {

    public final static String AUTHORITY = "com.elraro.user.UserProvider";
    public final static String CONTENT_PATH = "content://" + AUTHORITY + "/account";

    public static String TYPE_LOGIN = "login";
    public static String TYPE_INFO = "info";
    public static String TYPE_TOKEN = "token";

    public static String _TYPE = "type";
    public static String _INFO = "info";

    public static String getSelectionByType(String type) {
        return _TYPE + "=" + "'" + type + "'";
    }

    public static Uri getUri() {
        return Uri.parse(CONTENT_PATH);
    }

}
