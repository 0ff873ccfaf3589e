/*
 * Produces the common HTTP header map by delegating to CommonHeader.getCommonHeaderMap. The header
 * values come from a HeaderValue that reads device, system-info and system modules obtained
 * through SAL.getModule. The two-argument path lazily builds one process-wide HeaderValue under a
 * class lock and reuses it on later calls. The three-argument path uses whatever HeaderValue the
 * caller passes.
 */
package veldatia.sal.webservice;

import android.content.Context;

import com.elraro.webservice.framework.CommonHeader;

import java.util.Map;

import veldatia.sal.SAL;
import veldatia.sal.SalModule;
import veldatia.sal.platform.IDeviceInfo;
import veldatia.sal.platform.ISystemInfo;
import veldatia.sal.system.ISystem;

public class SALCommonHeader {
    /**
     * Built once, from the application context of the first caller. Later calls reuse it
     * regardless of which Context they pass.
     */
    private static CommonHeader.HeaderValue HV;

    public static Map<String, String> getCommonHeaderMap(Context context) {
        // Convenience overload with a null token. It shares the cached HeaderValue.
        return getCommonHeaderMap(context, null);
    }

    /**
     * synchronized on the class so concurrent first calls cannot build two HeaderValues. A null
     * context throws even after the cache exists.
     */
    public static synchronized Map<String, String> getCommonHeaderMap(Context context, String acctoken) {
        if (context == null)
            throw new NullPointerException("context must be not null, please check context");
        if (null == HV) {

            // Switching to the application context before it is stored in a static field avoids
            // keeping a shorter-lived context such as an Activity alive.
            context = context.getApplicationContext();
            // getAccountInfo returns null, so this value supplies no account info.
            HV = new SALHeaderValue(context) {
                @Override
                public Map<String, Object> getAccountInfo() {
                    return null;
                }
            };
        }
        // On the first call this passes the application context. On later calls it passes the
        // caller's own context unchanged.
        return getCommonHeaderMap(context, acctoken, HV);
    }

    /**
     * Does no caching. The caller supplies its own HeaderValue. The common headers have no
     * account token, and cPkg names the calling app.
     */
    public static Map<String, String> getCommonHeaderMap(Context context, String acctoken,
                                                         CommonHeader.HeaderValue hv) {
        return CommonHeader.getInstance().getCommonHeaderMap(context, null, hv);
    }

    /**
     * Abstract, so instances come from subclasses such as the anonymous one above. The three
     * modules are looked up once in the constructor, and each getter then reads them again on
     * every call.
     */
    public static abstract class SALHeaderValue extends CommonHeader.DefaultHeaderValue {
        protected final IDeviceInfo deviceInfo;
        protected final ISystemInfo systemInfo;
        protected final ISystem system;

        public SALHeaderValue(Context context) {
            super(context);
            deviceInfo = SAL.getModule(context, SalModule.DEVICE_INFO);
            systemInfo = SAL.getModule(context, SalModule.SYSTEM_INFO);
            system = SAL.getModule(context, SalModule.SYSTEM);
        }

        @Override
        public String getServerAddress() {
            // The server address is taken from the system-info channel value.
            return systemInfo.getChannel();
        }

        @Override
        public String getModel() {
            return deviceInfo.getModel();
        }

        @Override
        public String getChip() {
            return deviceInfo.getChip();
        }

        @Override
        public String getBrand() {
            return deviceInfo.getBrand();
        }

        @Override
        public String getTcVersion() {
            // Turns the numeric version code into text, for example 123 becomes "123".
            return String.valueOf(systemInfo.getVersionCode());
        }

        @Override
        public String getEmmcID() {
            // The EmmcID header is filled from the device id.
            return deviceInfo.getDeviceID();
        }

        @Override
        public String getSID() {
            return system.getSystemSessionId();
        }

    }
}
