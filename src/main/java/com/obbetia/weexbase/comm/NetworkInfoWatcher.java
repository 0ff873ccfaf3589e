/*
 * Tracks the device's network state and reports it to registered ConnectInfoCallback listeners.
 * getInstance creates the single instance and registers a broadcast receiver for network-state and
 * connectivity changes. Each broadcast runs checkNetworkInfo, which turns the active network and
 * the wifi network into maps through setInfo and compares them with the last recorded
 * SkyNetworkInfo values. Listeners are called only when a value changed or when the caller forces
 * it. release unregisters the receiver and drops the instance, so the next getInstance starts
 * fresh.
 */
package com.obbetia.weexbase.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Pattern;

public class NetworkInfoWatcher {
    private static final String TAG = "NetworkInfoWatcher";
    /**
     * Last reported state of the active network. setInfo compares against it and updates it to
     * detect changes.
     */
    private SkyNetworkInfo mActiveNetwork = new SkyNetworkInfo();
    /**
     * Last reported state of the wifi network. setInfo also checks whether the record it was given
     * is this exact object to decide the wifi connected rule.
     */
    private SkyNetworkInfo mWifiNetwork = new SkyNetworkInfo();

    private ConnectivityManager mConnectiveMgr;
    private WifiManager mWifiMgr = null;
    private static NetworkInfoWatcher sInstance = null;
    /**
     * One map is reused and overwritten on every check and handed to every listener. Listeners
     * therefore hold a live reference, not a snapshot.
     */
    private HashMap<String, Object> mNetworkInfo = null;
    private Context mContext = null;

    private NetworkInfoWatcher() {
    }


    /**
     * The fields start as null, so the first comparison in setInfo always counts as a change.
     */
    class SkyNetworkInfo {
        Boolean isConnect = null;//是否连上
        String type = null;//类型
        String ssid = null;//wifi ssid
        String networkId = null;//wifi network_id
    }


    //receiver of network connectivity changes

    private HashSet<ConnectInfoCallback> mCallbacks = new HashSet<>();

    private BroadcastReceiver mReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Every matching broadcast runs a normal check that notifies listeners only on
                    // change.
                    checkNetworkInfo(false);
                }
            };


    /**
     * Writes the active network's type, isConnect and ssid at the top level of mNetworkInfo, and
     * the wifi network's values under the wifiInfo key. Passing true notifies listeners even when
     * nothing changed, which lets a new listener get the current state. It needs mContext, which
     * init sets.
     */
    public void checkNetworkInfo(boolean isRegWatcher) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            NetworkInfo wifiInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            Log.i(TAG, "mReceiver onReceive getActiveNetworkInfo " + (activeInfo == null ? "null" : activeInfo.toString()));
            Log.i(TAG, "mReceiver onReceive getNetworkInfo TYPE_WIFI" + (wifiInfo == null ? "null" : wifiInfo.toString()));

            if (mNetworkInfo == null)
                mNetworkInfo = new HashMap<>();

            HashMap<String, Object> wifiInfoValue = new HashMap<>();
            boolean changeByActive = setInfo(mNetworkInfo,
                    activeInfo, mActiveNetwork);

            boolean changeByWifi = setInfo(wifiInfoValue,
                    wifiInfo, mWifiNetwork);
            // Both setInfo calls have already run, so each record is updated before the two
            // results are combined.
            boolean changed = changeByActive || changeByWifi;

            mNetworkInfo.put("wifiInfo", wifiInfoValue);//wifi information gather

            Log.w(TAG, "onReceive changed:" + changed);
            Log.w(TAG, "onReceive mNetworkInfo:" + mNetworkInfo.toString());
            if ((changed || isRegWatcher)
                    && mCallbacks.size() > 0) {
                Log.w(TAG, "onReceive callback");
                for (ConnectInfoCallback callback : mCallbacks) {
                    callback.onWifiInfo(mNetworkInfo);
                }
            }
        } catch (Exception e) {
            // Any failure while reading or reporting is only logged, so listeners receive nothing
            // for that broadcast.
            e.printStackTrace();
        }
    }


    /**
     * The first call's context is the one kept. Later contexts are ignored until release clears
     * the instance.
     */
    public static NetworkInfoWatcher getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new NetworkInfoWatcher();
            sInstance.init(ctx);
        }
        return sInstance;
    }

    /**
     * Converts one NetworkInfo into type, isConnect and ssid entries in info. It stores the same
     * values in the given record and returns true when any of them differ from what was stored
     * before. A null NetworkInfo gives type "", isConnect false and ssid "".
     */
    private boolean setInfo(HashMap<String, Object> info,
                            NetworkInfo networkInfo, SkyNetworkInfo skyNetworkInfo) {
        Log.d(TAG, "setInfo() called with: info = [" + info + "], networkInfo = [" + networkInfo + "], skyNetworkInfo = ["
                + skyNetworkInfo + "]");
        Boolean isConnect = false;
        String type = "";
        String ssid = "";
        if (networkInfo == null) {
            Log.w(TAG, "networkInfo == null");
        } else {
            int mType = networkInfo.getType();
            Log.w(TAG,
                    "networkInfo getState:" + networkInfo.getState());
            isConnect = networkInfo.getState() == NetworkInfo.State.CONNECTED;

            Log.w(TAG, "networkInfo mType:" + mType);
            // Maps the platform type to a short name. Any type other than wifi, mobile or ethernet
            // becomes "other".
            switch (mType) {
                case ConnectivityManager.TYPE_WIFI:
                    type = "wifi";

                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    type = "mobile";
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    type = "eth";
                    break;
                default:
                    type = "other";
                    break;
            }


            Pattern pattern = Pattern.compile(
                    "^(SKYLINK|skynj-)([0-9]+M[a-z0-9]{4}|[a-z0-9]{12})$");
            if (mType == ConnectivityManager.TYPE_WIFI) {
                ssid = getSsid();
                // a disconnected wifi with a known ssid still counts as connected for the wifi entry
                if (!isConnect && !TextUtils.isEmpty(ssid)) {
                    // For the wifi record, a non-empty ssid makes isConnect true whether or not it
                    // matches the pattern. For the active-network record, isConnect stays false in
                    // both branches.
                    boolean b = pattern.matcher(ssid).matches();
                    Log.w(TAG, "setInfo ssid matches b: " + b);
                    if (b) {
                        if (mWifiNetwork == skyNetworkInfo) {//check owner
                            isConnect = true;
                        }
                    } else if (mWifiNetwork == skyNetworkInfo) {
                        isConnect = true;
                    }
                }
            }
        }
        boolean changed = false;
        info.put("type", type);
        // The stored value starts as null, so equals is called on the new value, which is never
        // null, and the first call always reports a change.
        if (!isConnect.equals(skyNetworkInfo.isConnect)) {
            skyNetworkInfo.isConnect = isConnect;
            changed = true;
        }
        if (!type.equals(skyNetworkInfo.type)) {
            skyNetworkInfo.type = type;
            changed = true;
        }
        info.put("isConnect", isConnect);

        // ssid is never null here, because getSsid returns "" rather than null.
        if (!ssid.equals(skyNetworkInfo.ssid)) {
            skyNetworkInfo.ssid = ssid;
            changed = true;
        }
        info.put("ssid", ssid);

        return changed;
    }


    /**
     * Takes values that are already known instead of a NetworkInfo. Unlike the other overload, it
     * also tracks networkId, and it writes networkId into info only when that value changed. A
     * null type leaves the stored type as it was.
     */
    private boolean setInfo(HashMap<String, Object> info,
                            SkyNetworkInfo skyNetworkInfo, String ssid, Boolean isConnect, String type, String networkId) {
        boolean changed = false;

        info.put("type", type);
        if (!isConnect.equals(skyNetworkInfo.isConnect)) {
            skyNetworkInfo.isConnect = isConnect;
            changed = true;
        }
        if (type != null && !type.equals(skyNetworkInfo.type)) {
            skyNetworkInfo.type = type;
            changed = true;
        }
        info.put("isConnect", isConnect);

        if (!ssid.equals(skyNetworkInfo.ssid)) {
            skyNetworkInfo.ssid = ssid;
            changed = true;
        }
        info.put("ssid", ssid);

        if (networkId != null && !networkId.equals(skyNetworkInfo.networkId)) {
            skyNetworkInfo.networkId = networkId;
            info.put("networkId", skyNetworkInfo.networkId);
            changed = true;
        }

        return changed;
    }

    /**
     * Reads the current wifi SSID and strips the quotes the platform puts around it, so "Home" in
     * quotes becomes Home. When the name is unknown or empty, it falls back to the active
     * network's extra info if that network is wifi. It returns "" when nothing is found or before
     * init.
     */
    private String getSsid() {
        String ssid = "";
        if (mWifiMgr != null) {
            WifiInfo connectionInfo = mWifiMgr.getConnectionInfo();
            String ssid1 = connectionInfo.getSSID();
            if (ssid1 == null) {
                ssid1 = "";
            }
            ssid = ssid1.replaceAll("^\"|\"$", "");

            // && binds tighter than ||, so the unknown-ssid case enters this block regardless of
            // mConnectiveMgr, while the empty case also needs mConnectiveMgr to be set.
            if ("<unknown ssid>".equals(ssid) || "".equals(ssid) && mConnectiveMgr != null) {
                Log.w("WifiConnect", "getConnectionInfo mSsid: " + ssid);
                ssid = "";

                final NetworkInfo info = mConnectiveMgr.getActiveNetworkInfo();
                if (info != null) {
                    final int type = info.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        ssid = info.getExtraInfo();
                    }
                }
                if (ssid == null) {
                    ssid = "";
                }
            }
            Log.w(TAG, "setInfo ssid: " + ssid);
        } else {
            Log.w(TAG, "mWifiMgr != null, not init");
        }
        return ssid;
    }


    /**
     * Builds the same map shape as checkNetworkInfo for an on-demand query without notifying
     * anyone. Afterwards it restores both records, so a query never hides a change from, or fakes
     * a change for, the next broadcast. Returns null before init and after release.
     */
    public HashMap<String, Object> getWifiInfo() {
        if (mConnectiveMgr != null) {
            HashMap<String, Object> wifiInfo = new HashMap<>();
            NetworkInfo activeInfo = mConnectiveMgr.getActiveNetworkInfo();
            NetworkInfo wifiNetInfo = mConnectiveMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            HashMap<String, Object> wifiInfoValue = new HashMap<>();
            SkyNetworkInfo savedActive = new SkyNetworkInfo();
            SkyNetworkInfo savedWifi = new SkyNetworkInfo();
            // setInfo overwrites the records, so they are saved here and restored right after the
            // two calls.
            copyState(mActiveNetwork, savedActive);
            copyState(mWifiNetwork, savedWifi);
            NetworkInfoWatcher.this.setInfo(wifiInfo,
                    activeInfo, mActiveNetwork);

            NetworkInfoWatcher.this.setInfo(wifiInfoValue,
                    wifiNetInfo, mWifiNetwork);
            copyState(savedActive, mActiveNetwork);
            copyState(savedWifi, mWifiNetwork);
            wifiInfo.put("wifiInfo", wifiInfoValue);//wifi information gather

            return wifiInfo;
        }
        return null;
    }


    private void copyState(SkyNetworkInfo from, SkyNetworkInfo to) {
        to.isConnect = from.isConnect;
        to.type = from.type;
        to.ssid = from.ssid;
        to.networkId = from.networkId;
    }

    /**
     * Only the first context is used. The receiver is registered on that context itself, and
     * release unregisters it from the same one.
     */
    private void init(Context context) {
        if (mContext == null) {
            mContext = context;
            mWifiMgr = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);

            mConnectiveMgr = (ConnectivityManager) context
                    .getApplicationContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);

            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // From here on, each matching broadcast calls checkNetworkInfo(false).
            context.registerReceiver(mReceiver, filter);
        }
    }

    //register watcher, false 指无change
    public boolean add(ConnectInfoCallback callback) {
        // Callbacks are kept in a HashSet, so adding the same one twice has no effect and the
        // order of notification is not fixed.
        return mCallbacks.add(callback);
    }

    //unregister watcher, false 指无change
    public boolean remove(Object callback) {
        return mCallbacks.remove(callback);
    }

    /**
     * Does nothing unless init ran. It unregisters the receiver, clears the listeners and forgets
     * the instance, so the next getInstance builds and registers a new watcher.
     */
    public void release() {
        if (mContext != null) {
            mContext.unregisterReceiver(mReceiver);
            mContext = null;
            mConnectiveMgr = null;
            mWifiMgr = null;
            mCallbacks.clear();
            sInstance = null;
        }
    }

}
