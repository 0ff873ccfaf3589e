/*
 * Exposes system information mostly by delegation. Version data comes from CCOS, mode flags from
 * PlatformInfoUtils, and the rest from properties, SkyGeneralProperties, SystemManagerApiUtils or
 * TCSystemService. The only state held is the context passed to the constructor.
 */
package veldatia.sal.impl.ccos.platform;

import android.content.Context;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.utils.ServiceUtil;

import veldatia.sal.impl.ccos.CCOS;
import veldatia.sal.impl.ccos.utils.SystemManagerApiUtils;
import veldatia.sal.platform.BaseSystemInfo;
import veldatia.sal.platform.systeminfo.Version;

public class SystemInfoImpl extends BaseSystemInfo {
    private Context context;


    public SystemInfoImpl(Context context) {
        this.context = context;
    }

    @Override
    public synchronized Version getVersion() {
        return CCOS.getVersion();
    }

    @Override
    public String getVersionName() {
        return getVersion().getVersionName();
    }

    @Override
    public long getVersionCode() {
        return getVersion().getVersionCode();
    }

    @Override
    public String getChannel() {
        return SystemProperties.get("ro.skyserver.address", "");
    }

    @Override
    public boolean isQuickDemoModeOn() {
        // The application context is passed so the helper is not tied to the caller's context.
        return SystemManagerApiUtils.getInstance(context.getApplicationContext()).getQuickDemoMode();
    }

    @Override
    public boolean isStoreModeOn() {
        return PlatformInfoUtils.isStoreModeOn();
    }

    @Override
    public boolean isCustomMachine() {
        return PlatformInfoUtils.isCustomMachine();
    }

    @Override
    public boolean isSkySecurity() {
        return PlatformInfoUtils.isSkySecurity();
    }

    @Override
    public boolean isPbsOpen() {
        return PlatformInfoUtils.isPbsOpen();
    }

    @Override
    public boolean isSupportAIStandBy() {
        //检查 STANDBY_TV_STYLE 是否为 standby_AI
        if ("standby_AI".equals(SkyGeneralProperties.getProperty("STANDBY_TV_STYLE"))) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isAIStandByOn() {
        String mode = SystemProperties.get("third.get.aistandbymode");
        // An empty value or "0" means off; any other value, such as "2", means on.
        return !TextUtils.isEmpty(mode) && !mode.equals("0");
    }

    public static String getSetData(String key) {
        TCSetData infoSetData = ServiceUtil.getSetData(key);
        // Returns "" when the service has no data. The cast requires the returned object to be a
        // TCInfoSetData, otherwise ClassCastException is thrown.
        return infoSetData != null ? ((TCInfoSetData) infoSetData).getCurrent() : "";
    }

    @Override
    public boolean isArtistModeOn() {
        return SkyGeneralProperties.getBoolProperty("ARTIST_MODE");
    }

    @Override
    public boolean isCloseScreen() {
        // An unset property defaults to false.
        return SystemProperties.getBoolean("third.get.wakelock", false);
    }

    @Override
    public boolean isSupportScreenshot() {
        return TCSystemService.getInstance(context).isSupportScreenshot();
    }

    @Override
    public boolean isDebugMode() {
        // Debug mode is reported from the single-key flag.
        return PlatformInfoUtils.isSingleKeyEnable();
    }
}
