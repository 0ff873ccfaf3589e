/*
 * Network module that answers connectivity queries from ConnectivityManager and reads ethernet
 * address settings by reflection on the hidden ethernet service. It also passes
 * connectivity-change broadcasts on to registered listeners. The constructor registers a receiver
 * for CONNECTIVITY_ACTION, and it keeps firing until destory unregisters it. On each broadcast the
 * receiver computes isNetConnect and getNetType and hands both to every listener while holding the
 * list lock, so add and remove calls wait until that dispatch finishes.
 */
package veldatia.sal.impl.aosp.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import veldatia.sal.network.BaseNetwork;
import veldatia.sal.network.INetwork;
import veldatia.sal.network.IpInfo;

public class NetworkImpl extends BaseNetwork {
    /**
     * Guarded by its own monitor in the receiver and in both add and remove. Duplicates are kept,
     * so a listener added twice is notified twice and needs two removes.
     */
    private final List<INetwork.INetworkListener> listenerList = new ArrayList<>();

    public NetworkImpl(Context context) {
        this.context = context;
        IntentFilter _filter = new IntentFilter();
        _filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // broadcastReceiver is already set here, because field initializers run before the
        // constructor body; context is assigned first because the receiver's queries read it.
        context.registerReceiver(broadcastReceiver, _filter);
    }

    private Context context;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                synchronized (listenerList) {
                    for (INetwork.INetworkListener listener : listenerList) {
                        // Each listener's exception is caught separately, so one failing listener
                        // does not stop the rest from being notified.
                        try {
                            listener.onNetChanged(isNetConnect(), getNetType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    private ConnectivityManager getConnectivityManager(Context ctx) {
        return (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public boolean isNetConnect() {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // A missing active network gives false; otherwise the network must be both available and
        // connected.
        if (activeNetInfo != null
                && activeNetInfo.isAvailable()
                && activeNetInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getIp() {
        // Returns whatever IP the IpInfo holds after getIpInfo, which keeps its default fields if
        // the reflective lookup fails.
        return getIpInfo().getIp();
    }

    @Override
    public int getNetType() {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // 1 covers both no active network and any type not matched below. Wifi gives 6 and
        // ethernet gives 7, while mobile gives 2, 3, 4 or 8 depending on the subtype, e.g. an LTE
        // subtype gives 4.
        int netType = 1;
        if (networkInfo == null) {
            return netType;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = 6;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
            netType = 7;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            int networkType = networkInfo.getSubtype();
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    netType = 2;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    netType = 3;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    netType = 4;
                    break;
                // Any mobile subtype not listed, including an unknown one, gives 8.
                default:
                    netType = 8;
            }
        }
        return netType;
    }

    /**
     * Reads the ethernet settings through the hidden EthernetManager service via reflection.
     */
    @Override
    public IpInfo getIpInfo() {
        IpInfo ipInfo = new IpInfo();
        try {
            // If this field or any later class, field or method is missing, the catch below
            // returns the IpInfo with only the values set before the failure.
            Field field = Context.class.getField("ETHERNET_SERVICE");
            final String ETHERNET_SERVICE = (String) field.get(null);
            Class<?> ethernetClass = Class.forName("android.net.EthernetManager");

            Object ethernetManager = context.getSystemService(ETHERNET_SERVICE);

            // The manager's private mService field holds the object on which the IEthernetManager
            // getters are invoked directly.
            Field mServiceField = ethernetClass.getDeclaredField("mService");
            mServiceField.setAccessible(true);
            Object mServiceObject = mServiceField.get(ethernetManager);

            Class<?> iEthernetClass = Class.forName("android.net.IEthernetManager");
            // Methods are matched by name only and invoked with no arguments. getDeclaredMethods
            // has no fixed order, so an exception partway through can leave a varying subset of
            // fields set.
            Method[] methods = iEthernetClass.getDeclaredMethods();
            for (Method method : methods) {
                String methodName = method.getName();
                if ("getGateway".equals(methodName)) {
                    String gateway = (String) method.invoke(mServiceObject);
                    ipInfo.setGateway(gateway);
                } else if ("getNetmask".equals(methodName)) {
                    String netmask = (String) method.invoke(mServiceObject);
                    ipInfo.setNetmask(netmask);
                } else if ("getIpAddress".equals(methodName)) {
                    String ipAddress = (String) method.invoke(mServiceObject);
                    ipInfo.setIp(ipAddress);
                } else if ("getDns".equals(methodName)) {
                    String dns = (String) method.invoke(mServiceObject);
                    // The DNS string is split on commas: "a,b" sets dns0 to "a" and dns1 to "b". A
                    // single entry sets only dns0, entries after the second are ignored, and a
                    // null string throws into the catch below.
                    String[] dnsArray = dns.split("\\,");
                    if (dnsArray != null) {
                        ipInfo.setDns0(dnsArray[0]);
                        if (dnsArray.length > 1) {
                            ipInfo.setDns1(dnsArray[1]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipInfo;
    }

    @Override
    public int addNetListener(INetwork.INetworkListener listener) {
        synchronized (listenerList) {
            // Returns 0 whether or not the listener was already registered.
            listenerList.add(listener);
        }
        return 0;
    }

    @Override
    public int removeNetListener(INetwork.INetworkListener listener) {
        synchronized (listenerList) {
            // ArrayList.remove drops only the first matching entry, and the method returns 0 even
            // when the listener was not present.
            listenerList.remove(listener);
        }
        return 0;
    }

    public void destory() {
        // Listeners stay in the list but receive no further events. A second call makes
        // unregisterReceiver throw IllegalArgumentException.
        context.unregisterReceiver(broadcastReceiver);
    }

}
