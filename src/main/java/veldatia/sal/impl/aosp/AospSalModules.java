/*
 * Fills the inherited modules table with one implementation per SalModule key, so a single lookup
 * gives callers each subsystem of the platform layer. The constructor hands the context to the
 * base class and only then stores it in mContext. initModules builds every implementation from its
 * own context parameter and never reads that field.
 */
package veldatia.sal.impl.aosp;

import android.content.Context;

import veldatia.sal.BaseSalModules;
import veldatia.sal.SalModule;
import veldatia.sal.impl.aosp.ad.AdImpl;
import veldatia.sal.impl.aosp.audio.AudioImpl;
import veldatia.sal.impl.aosp.click.ClickEventImpl;
import veldatia.sal.impl.aosp.hardware.CameraImpl;
import veldatia.sal.impl.aosp.hardware.IrImpl;
import veldatia.sal.impl.aosp.hardware.ScreenImpl;
import veldatia.sal.impl.aosp.network.NetworkImpl;
import veldatia.sal.impl.aosp.pack.PackageImpl;
import veldatia.sal.impl.aosp.picture.PictureImpl;
import veldatia.sal.impl.aosp.platform.DeviceInfoImpl;
import veldatia.sal.impl.aosp.platform.SystemInfoImpl;
import veldatia.sal.impl.aosp.screensaver.ScreensaverImpl;
import veldatia.sal.impl.aosp.setting.SettingImpl;
import veldatia.sal.impl.aosp.storage.StorageImpl;
import veldatia.sal.impl.aosp.system.SystemImpl;
import veldatia.sal.impl.aosp.tv.TvImpl;

public class AospSalModules extends BaseSalModules {
    /**
     * Kept by this class but not read by initModules, which relies on its parameter instead.
     */
    private Context mContext;

    public AospSalModules(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void initModules(Context context) {
        // Network and setting modules get the context passed in here.
        modules.put(SalModule.NETWORK, new NetworkImpl(context));
        modules.put(SalModule.SETTING, new SettingImpl(context));

        // Camera, IR, system info, TV and package modules are built without any context; the
        // others each receive the one passed in.
        modules.put(SalModule.CAMERA, new CameraImpl());
        modules.put(SalModule.IR, new IrImpl());

        modules.put(SalModule.SCREEN, new ScreenImpl(context));
        modules.put(SalModule.DEVICE_INFO, new DeviceInfoImpl(context));
        modules.put(SalModule.SYSTEM_INFO, new SystemInfoImpl());
        modules.put(SalModule.SYSTEM, new SystemImpl(context));
        modules.put(SalModule.TV, new TvImpl());
        modules.put(SalModule.PICTURE, new PictureImpl(context));
        modules.put(SalModule.AUDIO, new AudioImpl(context));
        modules.put(SalModule.PACKAGE, new PackageImpl());
        modules.put(SalModule.STORAGE, new StorageImpl(context));

        modules.put(SalModule.AD, new AdImpl(context));
        modules.put(SalModule.SCREEN_SAVER, new ScreensaverImpl(context));
        modules.put(SalModule.CLICK, new ClickEventImpl(context));
    }

}
