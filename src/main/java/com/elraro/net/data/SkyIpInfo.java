/*
 * The IP settings of one network connection, sent to the system service together with an access
 * point when it joins with a static address.
 */
package com.elraro.net.data;

import java.io.Serializable;

/**
 * IP settings of a network connection.
 */
public class SkyIpInfo implements Serializable {
	public String ip;
	public String gateway;
	public String mac;
	public String netmask;
	public String dns0;
	public String dns1;

	@Override
	public String toString() {
		// The text leaves out the MAC address.
		return "SkyIpInfo{ip=" + ip + ", gateway=" + gateway + ", netmask=" + netmask + ", dns0=" + dns0 + ", dns1=" + dns1 + "}";
	}
}
