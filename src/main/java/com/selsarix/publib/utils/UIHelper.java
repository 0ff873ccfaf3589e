/*
 * Opens whatever screen the system resolves for a URL, logging rather than throwing when nothing
 * handles it.
 */
package com.selsarix.publib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class UIHelper {
    private static final String TAG = "UIHelper";

    /**
     * Opens the screen that handles a deep link such as selsarix://app.tvpi.com/app_list?... .
     */
    public static void startActivityByURL(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Android requires NEW_TASK when an activity is started from a context that is not an
        // Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only ActivityNotFoundException is caught; any other failure reaches the caller.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "startActivityByURL: no screen for " + url);
        }
    }
}
