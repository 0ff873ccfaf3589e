/*
 * Network module contract: connectivity state, IP details, network type and change listeners. The
 * type codes start at NONE = 1, not 0.
 */
package veldatia.sal.network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import veldatia.sal.IModule;

public interface INetwork extends IModule {
    @Retention(RetentionPolicy.SOURCE)
    @interface NetType {
    }

    /**
     * NetType carries no members, so it only marks getNetType's return as one of these codes and
     * checks nothing.
     */
    int NONE = 1;
    int MOBILE_2G = 2;
    int MOBILE_3G = 3;
    int MOBILE_4G = 4;
    int MOBILE_5G = 5;
    int WIFI = 6;
    int ETHERNET = 7;
    int OTHER = 8;

    boolean isNetConnect();

    String getIp();

    @NetType
    int getNetType();

    IpInfo getIpInfo();

    interface INetworkListener {
        void onNetChanged(boolean isconnect, int netType);
    }

    int addNetListener(INetworkListener iNetworkListener);

    int removeNetListener(INetworkListener iNetworkListener);
}
