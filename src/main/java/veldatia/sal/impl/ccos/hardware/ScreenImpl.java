/*
 * Answers screen capability queries mostly from system properties. Touch, AOD and panel size read
 * properties directly, 4K and OLED consult the "|"-separated PANEL general property, and the OLED
 * fix state comes from the SystemManagerApi fetched in the constructor. Rotation is unsupported:
 * starting does nothing and the query returns false.
 */
package veldatia.sal.impl.ccos.hardware;

import android.content.Context;
import android.os.SystemProperties;

import com.obbetia.api.SystemManagerApi;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;

import veldatia.sal.hardware.BaseScreen;
import veldatia.sal.impl.ccos.utils.SystemManagerApiUtils;

public class ScreenImpl extends BaseScreen {
    private static final String TAG = "SAL-Ccos-Screen";

    private Context mContext;

    SystemManagerApi system;

    public ScreenImpl(Context context) {
        mContext = context.getApplicationContext();
        system = SystemManagerApiUtils.getInstance(mContext);
    }

    @Override
    public void startRotateScreen() {
    }

    @Override
    public boolean isRotateScreen() {
        return false;
    }

    @Override
    public boolean isTouchTv() {
        return SystemProperties.getBoolean("persist.sys.touchpanel", false);
    }

    @Override
    public boolean isAodTv() {
        return SystemProperties.getBoolean("ro.skyconfig.sw.aod", false);
    }

    @Override
    public boolean is4K() {
        // A PANEL entry of 4K wins. Otherwise third.get.4k decides and defaults to true when
        // unset, so PANEL "OLED|HDR" with no such property still gives true.
        boolean b = isPanelFutureSpecified("4K");
        if(!b){
            b = SystemProperties.getBoolean("third.get.4k", true);
        }
        return b;
    }

    @Override
    public boolean isOLED() {
        // Unlike is4K, there is no property fallback, so the result is false whenever PANEL is
        // unset.
        return isPanelFutureSpecified("OLED");
    }

    @Override
    public String getPanelSize() {
        return SystemProperties.get("persist.sys.panel_size");
    }

    @Override
    public int getOledScreenFixState() {
        return system.getOledScreenFixState();
    }

    // Checks whether the "|"-separated PANEL property lists the given feature (case-insensitive)
    private static boolean isPanelFutureSpecified(String panelFuture) {
        String panels = SkyGeneralProperties.getProperty("PANEL");
        if (panelFuture == null || panels == null)
            return false;
        // For example, PANEL "oled|4k" with "4K" splits into ["oled", "4k"], and the upper-cased
        // "4K" matches, giving true.
        for (String panel : panels.split("\\|")) {
            if (panel.toUpperCase().equals(panelFuture.toUpperCase()))
                return true;
        }
        return false;
    }
}
