/*
 * Every INetwork method throws SalNotImplementException. A subclass overrides only the calls it
 * supports, and any call it does not override fails loudly instead of returning a default value.
 */
package veldatia.sal.network;

import veldatia.sal.exception.SalNotImplementException;

public class BaseNetwork implements INetwork {
    @Override
    public boolean isNetConnect() {
        throw new SalNotImplementException();
    }

    @Override
    public String getIp() {
        throw new SalNotImplementException();
    }

    @Override
    public int getNetType() {
        throw new SalNotImplementException();
    }

    @Override
    public IpInfo getIpInfo() {
        throw new SalNotImplementException();
    }

    @Override
    public int addNetListener(INetworkListener iNetworkListener) {
        throw new SalNotImplementException();
    }

    @Override
    public int removeNetListener(INetworkListener iNetworkListener) {
        throw new SalNotImplementException();
    }
}
