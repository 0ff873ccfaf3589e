/*
 * Answers screensaver capability and timing queries from general properties and Android system
 * properties, and converts the system service's screensaver-time index into milliseconds. Only
 * setDreamTime writes anything, and it stores its value as a system property.
 */
package veldatia.sal.impl.ccos.screensaver;

import android.content.Context;
import android.os.SystemProperties;

import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.elraro.system.api.TCSystemService;

import veldatia.sal.impl.ccos.platform.PlatformInfoUtils;
import veldatia.sal.screensaver.BaseScreensaver;

public class ScreensaverImpl extends BaseScreensaver {
    private Context context;

    public ScreensaverImpl(Context context) {
        // The application context is kept and later handed to TCSystemService in getDreamTime.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean getIsSupportScreensaver() {
        return SkyGeneralProperties.getBoolProperty(SkyGeneralProperties.GeneralPropKey.SUPPORT_SCREENSAVER.toString());
    }

    @Override
    public boolean getIsSupportSsShowUI() {
        return SkyGeneralProperties.getBoolProperty("SCREENSAVER_NO_REMIND_UI");
    }

    @Override
    public boolean getIsJdMachine(){
        // True only when the property equals the literal, ignoring case.
        return SystemProperties.get("ro.build.online.retailers").equalsIgnoreCase("JD");
    }

    @Override
    public String getArtistStandbyTime() {
        return SystemProperties.get("persist.sys.arttime");
    }

    @Override
    public void setDreamTime(long dreamTime) {
        // The value is stored as its decimal string, so 60000 becomes "60000".
        SystemProperties.set("third.get.dreamTimeout", String.valueOf(dreamTime));
    }

    @Override
    public long getDreamTime(){
        // Returns -1 when the platform reports no screensaver support, before the system service
        // is asked at all.
        if (!PlatformInfoUtils.isSupportScreenSaver()) {
            return -1;
        }
        long dreamTime = 0;
        // Maps the system's screensaver time setting to milliseconds
        switch (TCSystemService.getInstance(context).getSaveScreenTime()) {
            case 0:
                dreamTime = 1 * 60 * 1000;
                break;
            case 1:
                dreamTime = 2 * 60 * 1000;
                break;
            case 2:
                dreamTime = 5 * 60 * 1000;
                break;
            case 3:
                dreamTime = 10 * 60 * 1000;
                break;
            case 4:
                dreamTime = 30 * 60 * 1000;
                break;
            case 5:
                dreamTime = -1;
                break;
        }
        return dreamTime;
    }

    @Override
    public String getStandByTime() {
        return SkyGeneralProperties.getProperty("SCREENSAVER_STANDBY_TIME");
    }

    @Override
    public String getScreensaverAction() {
        return SkyGeneralProperties.getProperty("SCREENSAVER_ACTION");
    }
}
