/*
 * Watches Wi-Fi and Ethernet connectivity and reports each change to one ConnectInfoCallback as a
 * SimpleNetworkInfo, which holds a connected flag and the current SSID. initOnce gets the system
 * managers. On Lollipop and later it requests a network with Wi-Fi or Ethernet transport. When a
 * non-P2P Wi-Fi network becomes available, the whole process is bound to it, and the binding is
 * cleared when that same network is lost. If the request throws, or the platform is older, a
 * CONNECTIVITY_ACTION broadcast receiver is used instead. release undoes whichever mechanism was
 * registered and clears the shared fields, after which initOnce can set things up again.
 */
package com.sollera.aiotlib.device.apconfig.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

public class NetworkInfoWatcher {

    private static final String TAG = "NetworkInfoWatcher";
    private WifiManager mWifiManager = null;
    private Context mContext = null;
    /**
     * Set in initOnce and cleared in release; notifyNetworkInfoChanged calls it directly for every
     * event.
     */
    private ConnectInfoCallback mCallback = null;
    private ConnectivityManager mConnectivityManager;
    /**
     * The network the process is currently bound to through the callback path, or null; onLost
     * compares against it so that losing some other network leaves the binding in place.
     */
    private Network mLastBindNetwork;

    // Broadcast fallback used when network callbacks are not available
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the broadcast says there is no connectivity at all, both lookups are skipped
            // and the event is reported as disconnected with an empty SSID.
            boolean isNoConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            NetworkInfo wifiInfo = isNoConnectivity ? null : mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isWifiConnectivity = wifiInfo != null && wifiInfo.isConnected();
            // The Ethernet state also counts as connected, so a wired link alone reports isConnect
            // true, but the SSID is read only when Wi-Fi is connected.
            NetworkInfo mobileInfo = isNoConnectivity ? null : mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            boolean isMobileConnectivity = mobileInfo != null && mobileInfo.isConnected();
            String ssid = isWifiConnectivity ? getConnectionSSID() : "";
            NetworkInfoWatcher.this.notifyNetworkInfoChanged(isWifiConnectivity || isMobileConnectivity, ssid);
        }
    };
    /**
     * Non-null only while the network request is registered; release uses it to choose between
     * unregistering this callback and unregistering the broadcast receiver.
     */
    private ConnectivityManager.NetworkCallback mRequestCallback;

    /**
     * Only the first call after construction or after release has any effect, because a non-null
     * mContext serves as the initialized flag; later calls keep the earlier callback.
     */
    public void initOnce(Context ctx, ConnectInfoCallback callback) {
        if (mContext == null) {
            mContext = ctx;
            mWifiManager = ((WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
            mConnectivityManager = ((ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
            mCallback = callback;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mRequestCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        Log.i(TAG, "onAvailable: " + network);

                        NetworkCapabilities nc = mConnectivityManager.getNetworkCapabilities(network);
                        // Only Wi-Fi that is not Wi-Fi Direct binds the process, so sockets this
                        // process opens afterwards use that network by default; an Ethernet
                        // network is reported but never bound.
                        if (nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                && !nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P)) {

                            // bindProcessToNetwork exists from API 23, and earlier releases use
                            // the static setProcessDefaultNetwork for the same effect.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                mConnectivityManager.bindProcessToNetwork(network);
                            } else {
                                ConnectivityManager.setProcessDefaultNetwork(network);
                            }

                            mLastBindNetwork = network;
                        }

                        NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(network);
                        boolean isNetworkAvailable = networkInfo != null && networkInfo.isConnected();
                        // The SSID is read only for a connected network of Wi-Fi type, so an
                        // available Ethernet network reports connected with an empty SSID.
                        String ssid = isNetworkAvailable && networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? getConnectionSSID() : "";
                        NetworkInfoWatcher.this.notifyNetworkInfoChanged(isNetworkAvailable, ssid);
                    }

                    @Override
                    public void onLost(Network network) {
                        Log.i(TAG, "onLost: " + network);

                        // Only the network recorded when binding releases the binding; passing
                        // null returns the process to the system's default routing.
                        if (network.equals(mLastBindNetwork)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                mConnectivityManager.bindProcessToNetwork(null);
                            } else {
                                ConnectivityManager.setProcessDefaultNetwork(null);
                            }

                            mLastBindNetwork = null;
                        }

                        // Any lost network, bound or not, is reported as disconnected, even if
                        // another network is still up.
                        NetworkInfoWatcher.this.notifyNetworkInfoChanged(false, "");
                    }
                };

                NetworkRequest request;
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                // With two transport types on one request, a network with either Wi-Fi or Ethernet
                // satisfies it.
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                builder.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
                request = builder.build();
                try {
                    Log.i(TAG, "requestNetwork with type TRANSPORT_WIFI");
                    // If requestNetwork throws anything, the callback is dropped so that release
                    // later unregisters the receiver, and the broadcast path takes over.
                    mConnectivityManager.requestNetwork(request, mRequestCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.w(TAG, "requestNetwork with type TRANSPORT_WIFI fail, downgrade to registerNetworkChangedReceiver");
                    mRequestCallback = null;
                    registerNetworkChangedReceiver(ctx);
                }
            } else {
                registerNetworkChangedReceiver(ctx);
            }
        }
    }

    private void registerNetworkChangedReceiver(Context ctx) {
        Log.i(TAG, "registerNetworkChangedReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ctx.registerReceiver(mReceiver, filter);
    }

    /**
     * A fresh SimpleNetworkInfo is built for every event, so the callback may keep the object it
     * receives.
     */
    private void notifyNetworkInfoChanged(boolean isConnected, String ssid) {
        SimpleNetworkInfo simpleNetworkInfo = new SimpleNetworkInfo();
        simpleNetworkInfo.isConnect = isConnected;
        simpleNetworkInfo.ssid = ssid;
        mCallback.onNetworkInfoChanged(simpleNetworkInfo);
    }

    /**
     * WifiInfo.getSSID wraps a UTF-8 name in double quotes, so the regex strips one leading and
     * one trailing quote; for example "HomeNet" in quotes becomes HomeNet. The placeholder
     * <unknown ssid>, a null info and a null SSID all become an empty string.
     */
    private String getConnectionSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        String ssid = "";
        if (info != null) {
            ssid = info.getSSID();
            if (ssid != null) {
                ssid = ssid.replaceAll("^\"|\"$", "");
                if ("<unknown ssid>".equals(ssid)) {
                    ssid = "";
                }
            } else {
                ssid = "";
            }
        }

        return ssid;
    }

    /**
     * Queries the state on demand rather than returning the last event. It checks only the legacy
     * Wi-Fi NetworkInfo, so an Ethernet link does not count. The SSID is read even when Wi-Fi is
     * not connected.
     */
    public SimpleNetworkInfo currentInfo() {
        NetworkInfo info = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        SimpleNetworkInfo simpleNetworkInfo = new SimpleNetworkInfo();
        simpleNetworkInfo.isConnect = info != null && info.isConnected();
        simpleNetworkInfo.ssid = getConnectionSSID();
        return simpleNetworkInfo;
    }

    /**
     * Does nothing unless initOnce has run. The receiver is unregistered whenever no network
     * callback is held, which covers both pre-Lollipop devices and the fallback taken when
     * requestNetwork failed.
     */
    public void release() {
        if (mContext != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mRequestCallback != null) {
                mConnectivityManager.unregisterNetworkCallback(mRequestCallback);
                mRequestCallback = null;
            } else {
                mContext.unregisterReceiver(mReceiver);
            }

            mContext = null;
            mConnectivityManager = null;
            mWifiManager = null;
            mCallback = null;
        }
    }

    public interface ConnectInfoCallback {
        void onNetworkInfoChanged(SimpleNetworkInfo simpleNetworkInfo);
    }

    /**
     * Value holder whose isConnect is a boxed Boolean defaulting to false and whose ssid defaults
     * to an empty string.
     */
    public static class SimpleNetworkInfo {

        public Boolean isConnect = false;
        public String ssid = "";

        public SimpleNetworkInfo() {
        }

        public SimpleNetworkInfo(Boolean isConnect, String macAddress, String ssid, String wifiPassword) {
            this.isConnect = isConnect;
            this.ssid = ssid;
        }

        @Override
        public String toString() {
            return "SimpleNetworkInfo{" +
                    "isConnect=" + isConnect +
                    ", ssid='" + ssid + '\'' +
                    '}';
        }
    }
}
