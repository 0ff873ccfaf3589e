/*
 * Starts the phone app. It sets the AIOT platform, lets the base class set up the main process,
 * and initialises AIOTLib in both the library's ":aiotlib" process and the main process. Only in
 * the main process does it then bind DataBindManager to the SDK service, and onTerminate tears
 * that binding down.
 */
package com.obbetia.vhome;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.obbetia.weexbase.DataBindManager;
import com.obbetia.weexbase.WeexBaseApp;
import com.sollera.aiotlib.AIOTLib;
import com.sollera.aiotlib.AiotLibSDK;

import java.util.HashMap;
import java.util.Map;

public class VhomeApplication extends WeexBaseApp {

    private final static String APP_KEY = "YOUR_AIOT_APP_KEY";

    private final static String APP_TOKEN = "YOUR_AIOT_APP_TOKEN";


    public void onCreate() {
        // Set before super.onCreate so the static platform is already PHONE while the base class
        // initialises.
        DataBindManager.mPlatform = AiotLibSDK.Platform.PHONE;

        super.onCreate();

        String pkgName = getApplicationContext().getPackageName();
        // For a package name p this is p:aiotlib, the process the library runs in.
        String processName = pkgName + ":aiotlib";
        String currentProcessName = getCurrentProcessName();
        if (processName.equals(currentProcessName)) {
            // the aiotlib process initialises the library as well
            AIOTLib.getDefault().init(this, AiotLibSDK.Platform.PHONE, APP_KEY, APP_TOKEN, getHeaderMap());
        }

        // Any process other than the main one, including the aiotlib process, stops here, so the
        // service binding below runs only in the main process.
        if (!pkgName.equals(currentProcessName)) {
            Log.d("VhomeApplication", "onCreate() called not main process return");
            return;
        }

        AIOTLib.getDefault().init(this, AiotLibSDK.Platform.PHONE, APP_KEY, APP_TOKEN, getHeaderMap());

        DataBindManager.getIntance(getApplicationContext()).bindService(AiotLibSDK.Platform.PHONE);
    }

    public String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";

        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);


        // Keeps the name of the last entry whose pid matches; with no match the empty string comes
        // back, which never equals the package name.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {

            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    public void onTerminate() {
        DataBindManager.getIntance(getApplicationContext()).destroy();
        super.onTerminate();
    }

    private Map<String, String> getHeaderMap() {
        Map<String, String> headers = new HashMap<>();

        headers.put("platform", "PHONE");
        return headers;
    }
}
