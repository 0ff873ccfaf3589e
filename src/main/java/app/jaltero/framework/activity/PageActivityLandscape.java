/*
 * A PageActivity variant that, while alive, listens for the system close-dialogs broadcast. When
 * the broadcast's reason is the home key, it closes every page held in eeui's activity list. The
 * receiver is registered after the parent's onCreate and unregistered after the parent's
 * onDestroy, so it lives exactly as long as the activity. A recent-apps reason is recognised but
 * triggers nothing.
 */
package app.jaltero.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.jaltero.framework.extend.interfaces.PageInterface;
import app.jaltero.framework.extend.module.eeuiPage;
import app.jaltero.framework.ui.eeui;

import java.util.LinkedList;

/**
 * <pre>
 * Function:横屏
 * </pre>
 */
public class PageActivityLandscape extends PageActivity {

    private static final String TAG = "PageActivityLandscape";

    @Override
    protected void onCreate(Bundle argv) {
        super.onCreate(argv);
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive() called with: keyPress = [" + action + "], intent = [" + intent + "]");
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The extra may be absent; TextUtils.equals then compares against null and returns
                // false, so neither branch runs.
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    // Home key: close every page, the last one after the others
                    PageInterface activity = null;
                    LinkedList<PageInterface> list = eeui.getActivityList();
                    // With three pages, indices 0 and 1 close inside the loop, while index 2 is
                    // only remembered and closed after the loop ends.
                    for (int i = 0; i < list.size(); i++) {
                        if ((i + 1) == list.size()) {
                            activity = list.get(i);
                        } else {
                            eeuiPage.closeActivity(list.get(i));
                        }
                    }
                    // The variable is null only when the list was empty, in which case nothing
                    // closes.
                    if (null != activity) {
                        eeuiPage.closeActivity(activity);
                    }
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {

                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // destroyed activity.
        unregisterReceiver(mHomeKeyEventReceiver);
    }
}
