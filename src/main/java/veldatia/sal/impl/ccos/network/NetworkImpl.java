/*
 * Adapts Android connectivity state and TCSystemService network data to the BaseNetwork interface.
 * Connection state comes from ConnectivityManager, while the type code and IP details come from
 * TCSystemService. The constructor registers a receiver for CONNECTIVITY_ACTION. Each such
 * broadcast is passed to every registered listener with the current connection state and type
 * code. The listener list is shared between add/remove and dispatch under one lock. destory
 * unregisters the receiver on the context stored at construction.
 */
package veldatia.sal.impl.ccos.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elraro.net.data.SkyIpInfo;
import com.elraro.system.api.TCSystemService;

import java.util.ArrayList;
import java.util.List;

import veldatia.sal.network.BaseNetwork;
import veldatia.sal.network.INetwork;
import veldatia.sal.network.IpInfo;

public class NetworkImpl extends BaseNetwork {

    /**
     * Every access synchronizes on the list itself, so add/remove cannot change it while the
     * receiver is iterating it.
     */
    private final List<INetwork.INetworkListener> listenerList = new ArrayList<>();
    private Context context;

    public NetworkImpl(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Field initializers run before the constructor body, so broadcastReceiver is already set
        // here even though it is declared further down.
        context.registerReceiver(broadcastReceiver, filter);
    }

    private ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    @Override
    public boolean isNetConnect() {
        ConnectivityManager manager = getConnectivityManager(context);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network (null) gives false; otherwise the network must be both available and
        // connected.
        return info != null && info.isAvailable() && info.isConnected();
    }


    @Override
    public String getIp() {
        // getIpInfo never returns null; when the service has no data, this returns whatever an
        // empty IpInfo holds.
        IpInfo ipInfo = getIpInfo();
        return ipInfo.getIp();
    }

    @Override
    public int getNetType() {
        String type = TCSystemService.getInstance(context).getNetType();
        // The service string maps to a code: "WIFI" gives 6, "ETHERNET" 7, "UNKNOW" 8, "MOBILE" 4.
        // Null or any other string, including a different case such as "wifi", leaves 0.
        int netType = 0;
        if (type != null) {
            switch (type) {
                case "WIFI":
                    netType = 6;
                    break;
                case "ETHERNET":
                    netType = 7;
                    break;
                case "UNKNOW":
                    netType = 8;
                    break;
                case "MOBILE":
                    netType = 4;
                    break;
            }
        }
        Log.d("sal-fc", "getNetType: " + type);
        return netType;
    }

    @Override
    public IpInfo getIpInfo() {
        // A fresh IpInfo is returned each time; if the service returns null, its fields keep their
        // defaults.
        IpInfo ipInfo = new IpInfo();
        SkyIpInfo skyIpInfo = TCSystemService.getInstance(context).getIpInfo();
        if (skyIpInfo != null) {
            ipInfo.setIp(skyIpInfo.ip);
            ipInfo.setGateway(skyIpInfo.gateway);
            ipInfo.setMac(skyIpInfo.mac);
            ipInfo.setNetmask(skyIpInfo.netmask);
            ipInfo.setDns0(skyIpInfo.dns0);
            ipInfo.setDns1(skyIpInfo.dns1);
        }
        return ipInfo;
    }

    @Override
    public int addNetListener(INetwork.INetworkListener listener) {
        // Always returns 0. Duplicates are not checked, so a listener added twice is notified
        // twice.
        synchronized (listenerList) {
            listenerList.add(listener);
            return 0;
        }
    }

    @Override
    public int removeNetListener(INetwork.INetworkListener listener) {
        synchronized (listenerList) {
            // ArrayList.remove(Object) drops only the first matching entry, so a duplicate stays
            // registered.
            listenerList.remove(listener);
            return 0;
        }
    }


    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                synchronized (listenerList) {
                    for (INetwork.INetworkListener listener : listenerList) {
                        try {
                            // State and type are re-queried for each listener while the lock is
                            // held. An exception from one listener is caught so the rest are still
                            // notified.
                            listener.onNetChanged(isNetConnect(), getNetType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    public void destory() {
        // Pairs with the registerReceiver call in the constructor on the same context.
        context.unregisterReceiver(broadcastReceiver);
    }
}
