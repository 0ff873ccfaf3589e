/*
 * Builds the HTTP header map that web requests carry, filled from Android system properties, /sys
 * and /system files, the window manager and the package manager. A lazily created singleton owns
 * one ConcurrentHashMap: the constructor puts four fixed headers, and each getCommonHeaderMap call
 * rewrites the device headers into it from a HeaderValue and hands back a HashMap copy. Every
 * value passes through addHeader, which skips empty keys, removes a header whose new value is
 * empty and URL-encodes values with control or non-ASCII characters. DefaultHeaderValue supplies
 * most values and caches a few of them, and its subclasses supply account info and the SID.
 */
package com.elraro.webservice.framework;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.elraro.webservice.define.WebConst;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommonHeader {
    private final static String TAG = "CommonHeader";

    /**
     * Constant false, so log() never reaches Log.i; the Log.e call in getMac and the System.out
     * and printStackTrace calls do not check it.
     */
    private static final boolean showLog = false;

    private static CommonHeader instance = null;
    private final String KEY_CUST_OCC = "cCustOcc";
    private final String KEY_COMP_N = "cCompN";
    private final String KEY_COMP_ADDR = "cCompAddr";
    private final String KEY_REG_ID = "cRegId";
    private final String KEY_STR_ID = "cStrId";
    private final String KEY_VALL_ID = "cVillId";
    private final String UTF_8 = "utf-8";
	/**
	 * Shared by every call on the singleton and never cleared, so a header stays until a later
	 * call passes an empty value for its key. ConcurrentHashMap rejects null keys and values, and
	 * addHeader filters both out before putting.
	 */
	private Map<String, String> headers = null;

    /**
     * These four headers persist across calls because getCommonHeaderMap never writes their keys.
     */
    private CommonHeader() {
        headers = new ConcurrentHashMap<String, String>();
        addHeader("Accept-Charset", UTF_8);
        addHeader("Accept", "application/json,text/*");
        addHeader("aSdk", String.valueOf(Build.VERSION.SDK_INT));

		// 头版本编号
        addHeader("headerVersion", HEADER_VERSION);
    }

    /**
     * Creates the singleton once under the class lock; the second null check stops a thread that
     * waited on the lock from building another instance.
     */
    public static CommonHeader getInstance() {
        if(instance == null) {
            synchronized (CommonHeader.class) {
                if(instance == null) {
                    instance = new CommonHeader();
                }
            }
        }

        return instance;
    }

	/**
	 * Built on the first call of the two-argument getCommonHeaderMap and kept for the process, so
	 * its cached values and the Context it holds come from that first caller.
	 */
	private static HeaderValue HV = null;
    /**
     * Uses a DefaultHeaderValue whose account info and SID are null, so cSID and the six company
     * and region keys are removed rather than sent.
     */
    public HashMap<String, String> getCommonHeaderMap(final Context context, String pkgName) {
		if (null == context) {
            throw new NullPointerException("context must be not null, please check context");
        }
        if (HV == null) {
			HV = new DefaultHeaderValue(context) {

				@Override
                public Map<String, Object> getAccountInfo() {
                    return null;
                }
                
				@Override
				public String getSID() {
					return null;
				}
			};
        }
		return getCommonHeaderMap(context, pkgName, HV);
	}

	/**
	 * Synchronized on the singleton, so two callers cannot interleave their writes into the shared
	 * map before either takes its copy. Each header is recomputed on every call, and a getter that
	 * returns null or "" removes its header instead of leaving an older value.
	 */
	public synchronized HashMap<String, String> getCommonHeaderMap(final Context context, String pkgName, HeaderValue HV) {
        if(null == context) {
            throw new NullPointerException("context must be not null, please check context");
        }
        addHeader("cModel", HV.getModel());
        addHeader("cChip", HV.getChip());
        addHeader("cBrand", HV.getBrand());
        addHeader("cTcVersion", HV.getTcVersion());
        addHeader("cSwId", HV.getSwId());
        addHeader("cSkyDevice", HV.getSkyDevice());
        addHeader("cSkySecurity", String.valueOf(HV.getSkySecurity()));
        addHeader("cBaseModel", HV.getBaseModel());
        addHeader("cBaseChip", HV.getBaseChip());
        addHeader("Resolution", getResolution(context));
        addHeader("cAppVersion", String.valueOf(getAppVer(context)));
        addHeader("cUDID", HV.getUDID());     
        addHeader("MAC", HV.getMac());
        addHeader("cSize", HV.getPanelSize());
        
		// A null pkgName falls back to the calling app's own package name.
		String pkg = null;
		if (pkgName == null) {
			pkg = context.getPackageName();
		} else {
			pkg = pkgName;
		}
        addHeader("cPkg", pkg);
        addHeader("cFMode", HV.getFMode());
        addHeader("cPattern", HV.getPattern());
        addHeader("country", HV.getCountry());
        addHeader("language", HV.getLanguage());
        addHeader("cCustomId", HV.getCustomId());
        addHeader("cEmmcCID", HV.getEmmcID());
        addHeader("cServerAddress", HV.getServerAddress());
        addHeader("cCA",HV.getCANumber());
        addHeader("cAreaCode",HV.getAreaCode());
        // A missing homepage version comes back as 0 or -1, and its text "0" or "-1" is non-empty,
        // so this header is still sent.
        addHeader("cHomepageVersion",String.valueOf(HV.getHomepageVersion()));
        addHeader("cSN", HV.getSN());
		addHeader("cThirdAreaId", HV.getThirdAreaId());
		addHeader("cThirdUserInfo", HV.getThirdUserInfo());
        addHeader("cSID", HV.getSID());
        
		// Runs after cThirdUserInfo is put above, so the account map's thirdUserInfo entry
		// replaces it; when that entry is missing or the map is null, cThirdUserInfo and the six
		// company and region keys are removed.
		addHeader(HV.getAccountInfo());
		// add open id to cOpenId
		addOpenId(HV);
        
		addHeader("supportSource", HV.getSupportSource());

        // A copy, so the caller may change it and later calls do not alter maps already returned.
        return new HashMap<>(headers);
    }

	/**
	 * Delegates to the two-argument form, which reads from the shared default HeaderValue.
	 */
	public HashMap<String, String> getCommonHeaderMap(final Context context, String pkg, SystemConnector connector) {
		return getCommonHeaderMap(context, pkg);
	}

	/**
	 * Called after the account map step, so a non-empty open id property overrides the account
	 * map's open_id in cOpenId. An empty property leaves whatever that step set, including a
	 * removal.
	 */
	private void addOpenId(HeaderValue HV) {
        String openId = HV.getOpenId();
        log(TAG, "addOpenId(), " + openId);
        if(!TextUtils.isEmpty(openId)) {
            addHeader("cOpenId", openId);
        }
    }

    /**
     * Skips a null or empty key. An empty value removes the key so that a header from an earlier
     * call is not resent; otherwise the encoded value is stored.
     */
    private void addHeader(String key, String value) {
        if(null == headers) {
            log(TAG, "putKey: headers is null");
            return;
        }
        if (key == null || key.isEmpty()) {
            log(TAG, "putKey: key is empty, cancel put");
            return;
        }

        if (value == null || value.isEmpty()) {
            log(TAG, "putKey : " + key + " , value is empty, cancel put");
            headers.remove(key);
            return;
        }

        headers.put(key, encodeValue(value));
    }

    /**
     * Keeps the value as is when every character is a tab or lies in 0x20 to 0x7E; otherwise the
     * whole value is URL-encoded as UTF-8. For example "a b" is kept, while "a bé" becomes
     * "a+b%C3%A9", because once encoding starts the encoder also turns spaces into plus signs.
     */
    private String encodeValue(String value) {
        // If the value contains only printable 7-bit ASCII characters or tabs, we can skip encoding.
        int length = value.length();
        boolean useOriginalValue = true;
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(i);
            if      ((ch <= 0x1F && ch != 0x9) || ch >= 0x7F) {
                useOriginalValue = false;
                break;
            }
        }
        if (useOriginalValue) return value;

        String encodedValue = value;
        try {
            encodedValue = URLEncoder.encode(value, UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedValue;
    }
	/**
	 * Instance field initializers run before the constructor body, so this is already set when the
	 * constructor adds headerVersion.
	 */
	private final String HEADER_VERSION = "8";

    /**
     * The account map must use the header names as keys for the six company and region entries,
     * but the keys open_id and thirdUserInfo for cOpenId and cThirdUserInfo. A missing or null
     * entry gives "" and so removes that header.
     */
    private void addHeader(Map<String, Object> infoMap) {
        if(null == headers) {
            log(TAG, "addHeader: headers is null");
            return ;
        }
        addHeader(KEY_COMP_ADDR, getMapValue(infoMap, KEY_COMP_ADDR));
        addHeader(KEY_COMP_N, getMapValue(infoMap, KEY_COMP_N));
        addHeader(KEY_CUST_OCC, getMapValue(infoMap, KEY_CUST_OCC));
        addHeader(KEY_REG_ID, getMapValue(infoMap, KEY_REG_ID));
        addHeader(KEY_STR_ID, getMapValue(infoMap, KEY_STR_ID));
        addHeader(KEY_VALL_ID, getMapValue(infoMap, KEY_VALL_ID));
        addHeader("cOpenId", getMapValue(infoMap, "open_id"));
		addHeader("cThirdUserInfo", getMapValue(infoMap, "thirdUserInfo"));
    }

	/**
	 * Returns "" for a null map, a missing key or a null entry; otherwise it returns the entry's
	 * toString(), so a number becomes its decimal text.
	 */
	private String getMapValue(Map<String, ?> infoMap, String key) {
        if(infoMap != null && infoMap.containsKey(key)) {
            Object object = infoMap.get(key);
            if(object != null) {
                return object.toString();
            }
        }
        return "";
    }

    private static void log(String TAG, String msg) {
        if(showLog) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Width by height in pixels, for example "1920x1080". With no default display it returns null,
     * which makes addHeader remove Resolution.
     */
    private String getResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return null;
        }

        return display.getWidth() + "x" + display.getHeight();
    }

    /**
     * The calling app's versionCode, or 0 when the package lookup fails.
     */
    private int getAppVer(Context context) {
        PackageInfo pkgInfo = null;
        int versionCode = 0;

        try {
            pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pkgInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

	/**
	 * Supplies the device values that getCommonHeaderMap reads: one getter per header, plus
	 * getAccountInfo for the map-based keys. A null or empty result removes the matching header.
	 */
	public interface HeaderValue {
		public String getModel();

		public String getChip();

		public String getBrand();

        public String getTcVersion();

		public String getSwId();

		public String getSkyDevice();

		public boolean getSkySecurity();

		public String getBaseModel();

		public String getBaseChip();

		public String getUDID();

		public String getMac();
        
		public String getMAC();

		public String getPanelSize();

		public String getFMode();

		public String getPattern();

		public String getCountry();

		public String getLanguage();

		public String getCustomId();

		public String getEmmcID();

		public String getServerAddress();

		public String getCANumber();

		public String getAreaCode();

		public int getHomepageVersion();

		public String getSN();

		public String getThirdAreaId();

		public String getThirdUserInfo();

		public String getSID();

		public Map<String, Object> getAccountInfo();

		public String getSupportSource();

		public String getOpenId();
    }

	/**
	 * Reads most values fresh from system properties on each call, but caches the version string,
	 * MAC, homepage version and server address once a usable value is found. getAccountInfo and
	 * getSID are left to subclasses. The Context given at construction serves the package manager
	 * lookup in getHomepageVersion.
	 */
	public static abstract class DefaultHeaderValue implements HeaderValue {

		/**包名*/
		private static final String HOMEPAGE_PKG_NAME_VER6="com.elraro.movieplatform";
		private static final String HOMEPAGE_PKG_NAME_PROP_KEY="persist.service.homepage.pkg";

		private String selsarixVersion = null;
        private String mac = null;
        private int  homeVersion=0;
		private String skyServerAddress;
        private Context context =null;

        public DefaultHeaderValue(Context context) {
            this.context= context;
        }

        public String getModel() {
            return SystemProperties.get(WebConst.MODEL_PROP_KEY);
        }

        public String getChip() {
            return SystemProperties.get(WebConst.CHIP_PROP_KEY);
        }

        public String getBrand() {
            return SystemProperties.get(WebConst.BRAND_PROP_KEY);
        }

        public String getTcVersion() {
            return getSelsarixVer();
        }

        /**
         * Caches only a non-empty result: the file's lines are joined and the dots stripped, so
         * "6.30.1" becomes "6301". An empty read is not cached, so the file is read again on the
         * next call.
         */
        private String getSelsarixVer() {
            if(selsarixVersion == null || selsarixVersion.isEmpty()) {
				selsarixVersion = readFileByLines("/system/vendor/ElraroVersion");
                if(selsarixVersion != null && !selsarixVersion.isEmpty()) {
                    selsarixVersion = selsarixVersion.replace(".", "");
                }
            }
            return selsarixVersion;
        }

        public String getSwId() {
            return SystemProperties.get(WebConst.SW_ID_PROP_KEY);
        }

        public String getSkyDevice() {
            return SystemProperties.get(WebConst.SKY_DEVICE_PROP_KEY);
        }

        public boolean getSkySecurity() {
            return SystemProperties.getBoolean(WebConst.SKY_SECURITY_PROP_KEY, false);
        }

        public String getBaseModel() {
            return SystemProperties.get(WebConst.BASE_MODEL_PROP_KEY);
        }

        public String getBaseChip() {
            return SystemProperties.get(WebConst.BASE_CHIP_PROP_KEY);
        }

        public String getUDID() {
            // The result can still be "" when neither the property nor the file has an id, and
            // that removes cUDID.
            String udid = SystemProperties.get(WebConst.UUID_PROP_KEY);
            if(udid == null || udid.isEmpty()) {
                udid = getIdFromObbeTiaDist();
            }

            return udid;
        }

        /**
         * Tries the eth0 address file first and the MAC property second, then strips colons and
         * lowercases, so "00:1A:2B:3C:4D:5E" becomes "001a2b3c4d5e". A result shorter than 12
         * characters becomes "". The early return needs a non-empty value, so an empty result is
         * rebuilt on the next call.
         */
        public String getMac() {
            if (mac != null && !mac.isEmpty()) {
                return mac;
            }
            if (mac == null || mac.isEmpty()) {
				mac = readFileByLines("/sys/class/net/eth0/address");
            }
            if (mac == null || mac.isEmpty()) {
                mac = SystemProperties.get(WebConst.MAC_PROP_KEY);
            }

            if (mac != null && !mac.isEmpty()) {
                log(TAG, "getMAC: mac before format = " + mac);
                mac = mac.replace(":", "");
                mac = mac.toLowerCase(Locale.getDefault());
                log(TAG, "getMAC: mac = " + mac);
            }

            if (mac != null && mac.length() < 12) {
                Log.e(TAG, "get mac = " + mac + ", reset.");
                mac = "";
            }
            return this.mac;
        }

        public String getMAC() {
			return getMac();
        }

        public String getPanelSize() {
            return SystemProperties.get(WebConst.PANEL_SIZE_PROP_KEY);
        }

        public String getFMode() {
            // Only the exact property value "Other" passes through; any other value, including an
            // empty one, gives "Default", so cFMode is always sent.
            String output = "Default";
            output = SystemProperties.get(WebConst.SF_MODE_PROP_KEY);
            if (output != null && output.equals("Other")) {
                return "Other";
            } else {
                return "Default";
            }
        }

        public String getPattern() {
            // An empty property gives "normal". A value containing "child" gives "child", and this
            // check runs before "aged", so "child_aged" also gives "child". Any other value passes
            // through, so "game" stays "game".
            String ret = "normal";
            String tmpRet = SystemProperties.get(WebConst.PATTERN_PROP_KEY);
            if(tmpRet != null && !tmpRet.isEmpty()) {
                if (tmpRet.contains("child")) {
                    ret = "child";
                } else if(tmpRet.contains("aged")){
                    ret = "aged";
                } else {
                    ret = tmpRet;
                }
            }

            return ret;
        }

        public String getCountry() {
            return SystemProperties.get(WebConst.COUNTRY_KEY);
        }

        public String getLanguage() {
            return Locale.getDefault().getLanguage();
        }

        public String getCustomId() {
            return SystemProperties.get(WebConst.CUSTOM_ID_PROP_KEY);
        }

        public String getEmmcID() {
            // A missing CID file makes readFileByLines return "", which removes cEmmcCID.
            String emmcID = SystemProperties.get(WebConst.EMMC_CID_KEY);
            if(emmcID == null || emmcID.isEmpty()) {
				emmcID = readFileByLines("/sys/block/mmcblk0/device/cid");
            }

            return emmcID;
        }

        public String getServerAddress() {
            // Caches the property once it is non-empty, and turns a null read into "" so that
            // callers never get null.
            if (  skyServerAddress==null ||skyServerAddress.length()<=0 )
            {
                skyServerAddress = SystemProperties.get(WebConst.SKY_SERVER_ADDRESS) ;
            }
              if ( skyServerAddress== null )
                {
                    skyServerAddress="";
                }
            return skyServerAddress;
        }
		
        public String getCANumber() {
           String card = SystemProperties.get(WebConst.CA_CARD_NUMBER_PROP_KEY);
            log("CommonHeader", "getCANumber() prop ->" + card + "<");
            if (card == null) {
                card="";
            }
            return card;
        }
        public String getAreaCode() {
            String ret = SystemProperties.get(WebConst.AREA_CODE_PROP_KEY);
            if (ret == null) {
                ret="";
            }
            return ret;
        }
        /**
         * Returns the cached version once it is positive. If the property names any package other
         * than HOMEPAGE_PKG_NAME_VER6, the result is 0 with no lookup. A failed lookup returns -1,
         * which is not cached, so the next call tries again.
         */
        public int getHomepageVersion() {
            String pkgName;
            if(homeVersion>0){
                return homeVersion;
            }
            pkgName=SystemProperties.get(HOMEPAGE_PKG_NAME_PROP_KEY,"");
            if(pkgName==null||pkgName.isEmpty()||!HOMEPAGE_PKG_NAME_VER6.equals(pkgName)){
                 System.out.println("getHomePageVersion: pkg name is empty or not equals ver 6");
                 return 0;
            }

            homeVersion=getAppVersionCode(context, pkgName);
            return homeVersion;
        }

        public String getSN() {
            return SystemProperties.get(WebConst.DEVICE_SN_PROP_KEY);
        }

		@Override
		public String getThirdAreaId() {
			return SystemProperties.get(WebConst.THIRD_AREA_ID_PROP_KEY);
		}

		@Override
		public String getThirdUserInfo() {
			return SystemProperties.get(WebConst.THIRD_USER_Info_PROP_KEY);
		}

		@Override
		public String getSupportSource() {
			// Only the property value "1" gives "4k"; an empty result removes supportSource.
			boolean supportSource = isSupport4K();
			return supportSource ? "4k" : "";
		}

		public String getOpenId() {
			return SystemProperties.get(WebConst.OPEN_ID_PROP_KEY);
		}

		private static boolean isSupport4K() {

			String result = SystemProperties.get("third.get.4k");
			if (TextUtils.isEmpty(result)) {
				return false;
			}
			if (result.equals("1")) {
				return true;
			}

			return false;
				}

		/**
		 * Joins all lines with no separator, so a file with lines "ab" and "cd" gives "abcd", and
		 * it echoes each line to standard output. A missing file gives "", and a read error
		 * returns the lines joined so far.
		 */
		private static String readFileByLines(String fileName) {
			String result = "";
			File file = new File(fileName);
			BufferedReader reader = null;
			try {
				if(file.exists()) {
					reader = new BufferedReader(new FileReader(file));
					String tempString;
					int line = 1;
				// 一次读入一行，直到读入null为文件结束
					while ((tempString = reader.readLine()) != null) {
					// 显示行号
						result +=tempString;
						System.out.println("line " + line + ": " + tempString);
						line++;

                }
                reader.close();
            }
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			return result;
		}
		/**
		 * Gives -1 when there is no PackageManager or the package is not installed.
		 */
		private static int getAppVersionCode(Context context,String appPackageName) {
			int version=-1;
            PackageManager pm = context.getPackageManager();
			if(pm != null) {
                try {
                    version = pm.getPackageInfo(appPackageName, 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return version;
		}

			/**
			 * Parses /obbetia/device_id.ini as JSON and returns its KEY_FOR_DEVICE_ID entry.
			 * Gives "" when the directory, file or key is missing, the parse yields null, or
			 * reading fails.
			 */
			private static String getIdFromObbeTiaDist() {
				String deviceId = "";
				File file = new File("/obbetia");
				if (!file.exists()) {
					return deviceId;
				}
				file = new File("/obbetia/device_id.ini");
				FileInputStream stream = null;
				try {
					if (file.exists()) {
						stream = new FileInputStream(file);
						byte[] bytes = new byte[stream.available()];
						stream.read(bytes);
						String content = new String(bytes, "UTF-8");
						Map<String, String> map = (HashMap<String, String>) SkyJSONUtil.getInstance().parse(content, HashMap.class);
						if(map != null) {
							deviceId = map.get("KEY_FOR_DEVICE_ID");
							if(deviceId == null) {
								deviceId = "";
							}
						}
					}
				} catch(FileNotFoundException e) {
					e.printStackTrace();
				} catch(IOException e) {
					e.printStackTrace();
				} finally {
					if(stream != null) {
						try {
							stream.close();
						} catch(IOException e) {
							e.printStackTrace();
						}
					}
				}
				return deviceId;
			}
    }
}
