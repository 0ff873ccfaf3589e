/*
 * Starts the eeui runtime once per app: it keeps the Application, loads the config, initialises
 * Weex and registers the navigator module. It also holds the shared list of open pages, which each
 * PageActivity joins on create and leaves on destroy, so the list runs oldest first.
 */
package app.jaltero.framework.ui;

import android.app.Application;
import android.util.Log;

import app.jaltero.framework.extend.interfaces.PageInterface;
import app.jaltero.framework.extend.module.eeuiBase;

import com.alibaba.weex.extend.module.CustomWXNavigatorModule;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.util.LinkedList;

/**
 * The eeui runtime: starts Weex and keeps the pages that are open, oldest first.
 */
public class eeui {
    private static final String TAG = "eeui";
    private static final LinkedList<PageInterface> sActivityList = new LinkedList<>();
    private static Application sApplication;

    public static void init(Application application, InitConfig.Builder builder) {
        sApplication = application;
        // Loaded before Weex starts, so the home page url is ready before any page renders.
        eeuiBase.config.load(application);
        WXSDKEngine.initialize(application, builder.build());
        try {
            // Must follow initialize. A failed registration is only logged, and pages then run
            // without this navigator module.
            WXSDKEngine.registerModule("navigator", CustomWXNavigatorModule.class);
        } catch (WXException e) {
            Log.e(TAG, "register navigator failed", e);
        }
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * The live list itself, not a copy, so callers see and change the same pages. LinkedList is
     * not synchronized.
     */
    public static LinkedList<PageInterface> getActivityList() {
        return sActivityList;
    }
}
