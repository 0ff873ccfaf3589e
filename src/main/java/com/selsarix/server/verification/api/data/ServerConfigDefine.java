/*
 * Builds the content URI that the provider implementation queries and observes, and names the
 * column that holds the JSON.
 */
package com.selsarix.server.verification.api.data;

import android.net.Uri;
import android.os.SystemProperties;
import android.text.TextUtils;

public class ServerConfigDefine {

    private static boolean isHome8() {
        return TextUtils.equals("com.ccos.tvlauncher", SystemProperties.get("persist.service.homepage.pkg"));
    }
    /**
     * Chosen once at class load: when the homepage-package system property equals the listed
     * package, the authority takes the cc8 suffix; otherwise it is the plain one.
     */
    public static final String AUTHORITY = isHome8() ? "com.selsarix.server.config.cc8" : "com.selsarix.server.config";
    public static final String ADDRESS_TABLE = "address";
    public static final Uri ADDRESS_URI = Uri.parse(String.format("content://%s/%s", AUTHORITY, ADDRESS_TABLE));
    public static final String INDEX_NAME = "address";
}
