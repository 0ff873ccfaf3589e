package veldatia.sal.impl.aosp.hardware;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import veldatia.sal.hardware.BaseScreen;

/**
 * AOSP screen: touch from the device features and 4K from the display size; there is no AOD,
 * OLED panel, rotating screen or panel-size setting.
 */
public class ScreenImpl extends BaseScreen {
    private Context mContext;

    public ScreenImpl(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public boolean isAodTv() {
        return false;
    }

    @Override
    public boolean isTouchTv() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }

    /**
     * True when the display is at least 3840 pixels along its long side.
     */
    @Override
    public boolean is4K() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return Math.max(metrics.widthPixels, metrics.heightPixels) >= 3840;
    }

    @Override
    public boolean isOLED() {
        return false;
    }

    @Override
    public boolean isRotateScreen() {
        return false;
    }

    @Override
    public String getPanelSize() {
        return "";
    }

    @Override
    public int getOledScreenFixState() {
        return OLED_FIX_STATE_NULL;
    }
}
