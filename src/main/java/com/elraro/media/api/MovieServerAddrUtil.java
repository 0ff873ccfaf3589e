/*
 * Holds one table, built when the enum singleton is constructed, that maps each MSType name to a
 * server address. The source of the table depends on the ro.skyserver.address property: JSCN, OCN
 * or, otherwise, the application's meta-data. When the test flag is set, third.get.<TYPE>
 * properties can override single entries. getServiceAddr reads the table directly, and
 * getServiceAddrWithCfg swaps the stored host through cfgServerMap. resetHost and resetHost2
 * rewrite arbitrary URLs through cfgServerMap2, but only after setCfgOn has been called.
 */
package com.elraro.media.api;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.obbetia.framework.skysdk.ipc.SkyContext;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The single INSTANCE is created when the enum class is first initialized, so initAddr runs
 * exactly once, at that moment, and reads system properties and package meta-data only then.
 */
public enum MovieServerAddrUtil {

	INSTANCE;

	/**
	 * Keyed by the MSType constant name; values are full URLs with scheme and path for some types
	 * and bare host names for others, and may be null when initAddr stored nothing.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();

	/**
	 * Set only by setCfgOn and never cleared; it makes APP_SETTING return a fixed address and lets
	 * resetHost2 rewrite URLs.
	 */
	private boolean cfg_on = false;

	/**
	 * Old host to new host, filled by updateHostCfg and read by getServiceAddrWithCfg; the map
	 * object is also its own lock.
	 */
	private Map<String, String> cfgServerMap = new HashMap<String, String>();
	/**
	 * Separate old-to-new host table for resetHost2; a missing entry yields an empty string here,
	 * whereas getCfgHost returns the old host unchanged.
	 */
	private Map<String, String> cfgServerMap2 = new HashMap<String, String>();

	/**
	 * Each constant's name is its key in map and, in test mode, the suffix of its third.get.<NAME>
	 * override property.
	 */
	public enum MSType{
		HISTORY_RECOMMEND_URL,
		FILL_ACCOUNT_URL,
		DEFAULT_URL,
		CARD_URL,
		VIPCENTER_URL,
		AUTH_URL,
		SERVER_POINT,
		PUSH_URL,
		HISTORY_URL,
		WEB_ACTIVITY_URL,
		TP_TOKEN_URL,
		PAY_URL,
		NEW_DETAIL_URL_TEST,
		TICKET_URL,
		RELATIVE_VIDEO_LIST,
		APP_SETTING,
		MOVIE_QR_URL,
		RPC_AUTH_URL,
		MOVIE_AD_SWITCH_URL,
		YK_TOKEN_URL,
		SHORT_VIDEO_URL,
		SHORT_VIDEO_LIKE_URL,
		WECHAT_API_URL;
	};

	MovieServerAddrUtil(){
		initAddr();
	}

	public void setCfgOn(){
		cfg_on = true;
	}

	/**
	 * APP_SETTING is the only type affected by cfg_on; every other type, and APP_SETTING while
	 * cfg_on is false, comes straight from map.
	 */
	public String getServiceAddr(MSType msType){
		if (msType == MSType.APP_SETTING) {
			if (cfg_on) {
				return "https://pfg.tvsvc.example/";
			}else{
				return map.get(msType.toString());
			}
		}else{
			return map.get(msType.toString());
		}
	}

	public boolean getCfgOn(){
		return cfg_on;
	}

	public String getServiceAddrWithCfg(MSType msType){
		String url = map.get(msType.toString());
		String host = url;
		String cfghost = getCfgHost(getHost(host));

		String result = replaceDomainAndPort(cfghost, null, url);

		Log.i("zhaoM", "getServiceAddrWithCfg : type = "+msType.name()+" ; result = "+result);
		return result;
	}

	/**
	 * Rewrites through cfgServerMap2 via resetHost2, not through cfgServerMap.
	 */
	public String resetHost(String oldUrl) {
		return resetHost2(oldUrl);
	}

	/**
	 * Returns the mapped host, or the input when there is no entry; the size check before locking
	 * lets the empty case skip the lock.
	 */
	private String getCfgHost(String oldHost) {
		if (cfgServerMap.size() > 0) {
			synchronized (cfgServerMap) {
				if (cfgServerMap.containsKey(oldHost)) {
					oldHost = cfgServerMap.get(oldHost);
				}
			}
		}
		return oldHost;
	}

	/**
	 * 替换老的域名
	 *
	 * @param oldHost
	 *            , 需要被替换的老域名
	 * @param newHost
	 *            , sse下发的新域名
	 **/
	public void updateHostCfg(String oldHost, String newHost) {
		Log.i("zhaoM", "update host cfg , old host : "+oldHost+"; new host : "+newHost);
		// A later update for the same old host replaces the earlier new host.
		synchronized (cfgServerMap) {
			cfgServerMap.put(oldHost, newHost);
		}
	}

	public String resetHost2(String oldUrl) {
		if (!cfg_on){
			return oldUrl;
		}
		String host = getCfgHost2(getHost(oldUrl));
		String result = oldUrl;
		if(!TextUtils.isEmpty(host)) {
			result = replaceDomainAndPort2(host, oldUrl);
		}
		Log.i("zhaoM2", "getServiceAddrWithCfg2 : old url = "+oldUrl+" ; result = "+result);
		return result;
	}

	/**
	 * 替换老的域名
	 *
	 * @param oldHost
	 *            , 需要被替换的老域名
	 * @param newHost
	 *            , sse下发的新域名
	 **/
	public void updateHostCfg2(String oldHost, String newHost) {
		Log.i("zhaoM2", "update host cfg , old host 2 : "+oldHost+"; new host : "+newHost);
		synchronized (cfgServerMap2) {
			cfgServerMap2.put(oldHost, newHost);
		}
	}
	/**
	 * An empty result means no mapping, which resetHost2 tests with TextUtils.isEmpty; a mapping
	 * to an empty or null value is treated the same way.
	 */
	private String getCfgHost2(String oldHost) {
		String newHost = "";
		if (cfgServerMap2.size() > 0) {
			synchronized (cfgServerMap2) {
				if (cfgServerMap2.containsKey(oldHost)) {
					newHost = cfgServerMap2.get(oldHost);
				}
			}
		}
		return newHost;
	}

	/**
	 * getHostList returns this array object itself, so every caller sees the same elements.
	 */
	private final String [] hosts = new String[]{
			"movie.tc.tvsvc.example",
			"passport.tvacct.example",
			"pay.tvacct.example",
			"business.video.tc.tvsvc.example",
			"api.home.tvsvc.example",
			"movie-tc.tvsvc.example",
			"qr.tvacct.example",
			"rpc.tc.tvsvc.example",
			"tc.tvsvc.example",
			"api.mall.tvsvc.example",
			"api.app.tvsvc.example",
			"webapp.tvsvc.example",
			"api-rpc-order.tvsvc.example",
			"api-business.tvsvc.example",
			"pay.tvacct2.example",
			"active.tc.tvsvc.example",
			"push.tc.tvsvc.example"
	};

	public String[] getHostList(){
		return hosts;
	}

	/**
	 * The JSCN and OCN branches hard-code every type, while the fallback reads some entries from
	 * manifest meta-data and hard-codes the rest. In the fallback, the meta-data keys for
	 * DEFAULT_URL, CARD_URL, VIPCENTER_URL, PUSH_URL and HISTORY_URL differ from the type names,
	 * and a missing key stores null.
	 */
	private void initAddr(){
		if(isJSCN()){
			map.put(MSType.HISTORY_RECOMMEND_URL.toString(),"http://movie.tc.cablea.example/v2/extend/getRecommendPanel");
			map.put(MSType.FILL_ACCOUNT_URL.toString(), "https://webapp.cablea.example/movie/phone/index.html");
			map.put(MSType.DEFAULT_URL.toString(), "business.video.tc.cablea.example");
			map.put(MSType.CARD_URL.toString(), "https://cablea-pay.tvacct.example");
			map.put(MSType.VIPCENTER_URL.toString(), "https://api-business.cablea.example/v3/web/vipCenter/index.html");
			map.put(MSType.AUTH_URL.toString(), "https://api-rpc-order.cablea.example");
			map.put(MSType.SERVER_POINT.toString(), "movie.tc.cablea.example");
			map.put(MSType.PUSH_URL.toString(), "push.tc.cablea.example");
			map.put(MSType.HISTORY_URL.toString(), "tc.cablea.example");
			map.put(MSType.WEB_ACTIVITY_URL.toString(), "active.tc.cablea.example");
			map.put(MSType.TP_TOKEN_URL.toString(), "https://cablea-passport.tvacct.example/api/user/exchange-tp-token?");
			map.put(MSType.PAY_URL.toString(), "https://cablea-pay.tvacct.example");
			map.put(MSType.NEW_DETAIL_URL_TEST.toString(), "http://movie.tc.cablea.example");
			map.put(MSType.TICKET_URL.toString(), "http://business.video.tc.cablea.example");
			map.put(MSType.RELATIVE_VIDEO_LIST.toString(), "http://api.home.cablea.example");
			map.put(MSType.APP_SETTING.toString(), "movie.tc.cablea.example");
			map.put(MSType.MOVIE_QR_URL.toString(), "qr.cablea.example");
			map.put(MSType.RPC_AUTH_URL.toString(), "http://rpc.tc.cablea.example");
			map.put(MSType.MOVIE_AD_SWITCH_URL.toString(), "http://api.home.tvsvc.example/v1");
			map.put(MSType.YK_TOKEN_URL.toString(), "https://passport.tvacct.example");
			map.put(MSType.SHORT_VIDEO_URL.toString(), "http://api.home.tvsvc.example/v1");
			map.put(MSType.SHORT_VIDEO_LIKE_URL.toString(), "http://tc.tvsvc.example");
			map.put(MSType.WECHAT_API_URL.toString(), "https://wx.tvacct.example");
		}else if(isOCN()){
			map.put(MSType.HISTORY_RECOMMEND_URL.toString(),"http://movie.tc.cableb.example/v2/extend/getRecommendPanel");
			map.put(MSType.FILL_ACCOUNT_URL.toString(), "https://webapp.cableb.example/movie/phone/index.html");
			map.put(MSType.DEFAULT_URL.toString(), "business.video.tc.cableb.example");
			map.put(MSType.CARD_URL.toString(), "https://cableb-pay.tvacct.example");
			map.put(MSType.VIPCENTER_URL.toString(), "https://api-business.cableb.example/v3/web/vipCenter/index.html");
			map.put(MSType.AUTH_URL.toString(), "https://api-rpc-order.cableb.example");
			map.put(MSType.SERVER_POINT.toString(), "movie.tc.cableb.example");
			map.put(MSType.PUSH_URL.toString(), "push.cableb.example");
			map.put(MSType.HISTORY_URL.toString(), "tc.cableb.example");
			map.put(MSType.WEB_ACTIVITY_URL.toString(), "active.tc.cableb.example");
			map.put(MSType.TP_TOKEN_URL.toString(), "https://cableb-passport.tvacct.example/api/user/exchange-tp-token?");
			map.put(MSType.PAY_URL.toString(), "https://cableb-pay.tvacct.example");
			map.put(MSType.NEW_DETAIL_URL_TEST.toString(), "http://movie.tc.cableb.example");
			map.put(MSType.TICKET_URL.toString(), "http://business.video.tc.cableb.example");
			map.put(MSType.RELATIVE_VIDEO_LIST.toString(), "http://api.home.cableb.example");
			map.put(MSType.APP_SETTING.toString(), "movie-tc.cableb.example");
			map.put(MSType.MOVIE_QR_URL.toString(), "qr.tvacct.example");
			map.put(MSType.RPC_AUTH_URL.toString(), "http://rpc.tc.cableb.example");
			map.put(MSType.MOVIE_AD_SWITCH_URL.toString(), "http://api.home.tvsvc.example/v1");
			map.put(MSType.YK_TOKEN_URL.toString(), "https://passport.tvacct.example");
			map.put(MSType.SHORT_VIDEO_URL.toString(), "http://api.home.tvsvc.example/v1");
			map.put(MSType.SHORT_VIDEO_LIKE_URL.toString(), "http://tc.tvsvc.example");
			map.put(MSType.WECHAT_API_URL.toString(), "https://wx.tvacct.example");
		}else{
			try {
				// If the package lookup throws, no entry is put and the exception is only printed,
				// so lookups return null unless a test override fills them.
				PackageManager packageManager = SkyContext.getContext().getPackageManager();
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(SkyContext.getContext().getPackageName(), PackageManager.GET_META_DATA);
				Bundle bundle = applicationInfo.metaData;
				map.put(MSType.HISTORY_RECOMMEND_URL.toString(), bundle.getString(MSType.HISTORY_RECOMMEND_URL.toString()));
				map.put(MSType.FILL_ACCOUNT_URL.toString(), bundle.getString(MSType.FILL_ACCOUNT_URL.toString()));
				map.put(MSType.DEFAULT_URL.toString(), bundle.getString("VIP_CENTER_URL"));
				map.put(MSType.CARD_URL.toString(),bundle.getString("VIP_CARD_URL"));
				map.put(MSType.VIPCENTER_URL.toString(), bundle.getString("WEBVIP_CENTER_URL"));
				map.put(MSType.AUTH_URL.toString(), bundle.getString("AUTH_URL"));
				map.put(MSType.PUSH_URL.toString(), bundle.getString("PUSH_SERVER"));
				map.put(MSType.HISTORY_URL.toString(), bundle.getString("HISTORY_SERVER"));
				map.put(MSType.WEB_ACTIVITY_URL.toString(), bundle.getString("WEB_ACTIVITY_URL"));
				map.put(MSType.SERVER_POINT.toString(),"movie.tc.tvsvc.example");
				map.put(MSType.NEW_DETAIL_URL_TEST.toString(), "http://movie.tc.tvsvc.example");
				map.put(MSType.TP_TOKEN_URL.toString(), "https://passport.tvacct.example/api/user/exchange-tp-token?");
				map.put(MSType.PAY_URL.toString(), "https://pay.tvacct.example");
				map.put(MSType.TICKET_URL.toString(), "http://business.video.tc.tvsvc.example");
				map.put(MSType.RELATIVE_VIDEO_LIST.toString(), "http://api.home.tvsvc.example");
				map.put(MSType.APP_SETTING.toString(), "movie-tc.tvsvc.example");
				map.put(MSType.MOVIE_QR_URL.toString(), "qr.tvacct.example");
				map.put(MSType.RPC_AUTH_URL.toString(), "http://rpc.tc.tvsvc.example");
				map.put(MSType.MOVIE_AD_SWITCH_URL.toString(), "http://api.home.tvsvc.example/v1");
				map.put(MSType.YK_TOKEN_URL.toString(), "https://passport.tvacct.example");
				map.put(MSType.SHORT_VIDEO_URL.toString(), "http://api.home.tvsvc.example/v1");
				map.put(MSType.SHORT_VIDEO_LIKE_URL.toString(), "http://tc.tvsvc.example");
				map.put(MSType.WECHAT_API_URL.toString(), "https://wx.tvacct.example");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		// Runs after the branch so that each non-empty third.get.<TYPE> property replaces what the
		// branch stored; empty properties leave entries untouched.
		if (isTest()){
			MSType[] types = MSType.values();
			for (MSType type : types) {
				String value_test = SystemProperties.get("third.get." + type.toString());
				if (!TextUtils.isEmpty(value_test)) {
					map.put(type.toString(), value_test);
				}
			}
		}

		// Prints the final table, one line per type, null entries included.
		for (MSType type : MSType.values()) {
			System.out.println("MOVIE-SERVER :" + type.toString() + " --> " + map.get(type.toString()));
		}
	}

	/**
	 * Matches case-insensitively; an empty property fails the first test, so neither this nor
	 * isOCN holds and initAddr takes the meta-data branch.
	 */
	private boolean isJSCN(){
		return (!TextUtils.isEmpty(SystemProperties.get("ro.skyserver.address"))) && SystemProperties.get("ro.skyserver.address").toLowerCase().equals("jscn");
	}

	private boolean isOCN(){
		return (!TextUtils.isEmpty(SystemProperties.get("ro.skyserver.address"))) && SystemProperties.get("ro.skyserver.address").toLowerCase().equals("ocn");
	}

	/**
	 * True only when third.get.movie.test reads 1.
	 */
	public boolean isTest(){
		return (!TextUtils.isEmpty(SystemProperties.get("third.get.movie.test"))) && SystemProperties.get("third.get.movie.test").toLowerCase().equals("1");
	}


	/**
	 * 替换域名
	 *
	 * @param netHost
	 *            , 用户域名
	 * @param port
	 *            , 端口号
	 * @param sseUrl
	 *            , sse下发的url
	 **/
	public static String replaceDomainAndPort(String netHost, String port, String sseUrl) {
		String url_bak = "";
		if (sseUrl.indexOf("//") != -1) {
			String[] resultAddr = sseUrl.split("//");
			String netAddr = "";
			netAddr += resultAddr[0] + "//";
			if (port != null) {
				netAddr += netHost + ":" + port;
			} else {
				netAddr += netHost;
			}

			if ((resultAddr.length >= 2) && resultAddr[1].indexOf("/") != -1) {
				String[] pathArray = resultAddr[1].split("/");
				if (pathArray.length > 1) {
					for (int i = 1; i < pathArray.length; i++) {// 路径地址
						netAddr += "/" + pathArray[i];
					}
				}

				url_bak = netAddr;
				System.out.println("url_bak:" + url_bak);
			} else {
				url_bak = netAddr;
				System.out.println("url_bak:" + url_bak);
			}
		} else {
			// Without a scheme separator the input URL is ignored, and only netHost and the port
			// are returned.
			url_bak = netHost + (port == null ? "" : ":" + port);
		}
		return url_bak;
	}

	/**
	 * 替换域名
	 *
	 * @param netHost
	 *            , 用户域名
	 * @param sseUrl
	 *            , sse下发的url
	 **/
	public static String replaceDomainAndPort2(String netHost, String sseUrl) {
		// Starts from netHost alone, so the original scheme, host and port are all discarded; with
		// no // or no path, netHost itself is returned.
		String url_bak = netHost;
		if (sseUrl.indexOf("//") != -1) {
			String[] resultAddr = sseUrl.split("//");

			if ((resultAddr.length >= 2) && resultAddr[1].indexOf("/") != -1) {
				String[] pathArray = resultAddr[1].split("/");
				if (pathArray.length > 1) {
					for (int i = 1; i < pathArray.length; i++) {// 路径地址
						url_bak += "/" + pathArray[i];
					}
				}

				System.out.println("url_bak:" + url_bak);
			} else {
				System.out.println("url_bak:" + url_bak);
			}
		}
		return url_bak;
	}


	/**
	 * 从URL中得到host(eg:www.baidu.com)，无法解析时原样返回
	 */
	public static String getHost(String httpUrl) {
		// Because unparsable input comes back whole, a bare host entry with no scheme is treated
		// as the host itself by getServiceAddrWithCfg and resetHost2.
		URL url = null;
		try {
			url = new URL(httpUrl);
		} catch (MalformedURLException e) {
		}
		if (null != url) {
			return url.getHost();
		} else {
			return httpUrl;
		}
	}


}
