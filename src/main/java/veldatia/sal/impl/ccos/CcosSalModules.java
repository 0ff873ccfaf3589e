/*
 * Builds the CCOS module set by registering one implementation for each SalModule key. Every
 * implementation receives the same Context. SkyApplication is initialised before any
 * implementation is created.
 */
package veldatia.sal.impl.ccos;

import android.content.Context;

import com.obbetia.framework.skysdk.ipc.SkyApplication;

import veldatia.sal.BaseSalModules;
import veldatia.sal.SalModule;
import veldatia.sal.impl.ccos.ad.AdImpl;
import veldatia.sal.impl.ccos.audio.AudioImpl;
import veldatia.sal.impl.ccos.click.ClickEventImpl;
import veldatia.sal.impl.ccos.hardware.CameraImpl;
import veldatia.sal.impl.ccos.hardware.IrImpl;
import veldatia.sal.impl.ccos.hardware.ScreenImpl;
import veldatia.sal.impl.ccos.network.NetworkImpl;
import veldatia.sal.impl.ccos.picture.PictureImpl;
import veldatia.sal.impl.ccos.platform.DeviceInfoImpl;
import veldatia.sal.impl.ccos.platform.SystemInfoImpl;
import veldatia.sal.impl.ccos.screensaver.ScreensaverImpl;
import veldatia.sal.impl.ccos.setting.SettingImpl;
import veldatia.sal.impl.ccos.storage.StorageImpl;
import veldatia.sal.impl.ccos.system.SystemImpl;
import veldatia.sal.impl.ccos.tv.TvImpl;

public class CcosSalModules extends BaseSalModules {

    public CcosSalModules(Context context) {
        super(context);
    }

    /**
     * Registers 15 modules. The TV entry is the ccos TvImpl, not the aosp one that always answers
     * false or null.
     */
    @Override
    protected void initModules(Context context) {
        // Runs first so that SkyApplication is already initialised when the module constructors
        // below run.
        SkyApplication.init(context);
        modules.put(SalModule.NETWORK, new NetworkImpl(context));
        modules.put(SalModule.SETTING, new SettingImpl(context));
        modules.put(SalModule.CAMERA, new CameraImpl(context));

        modules.put(SalModule.IR, new IrImpl(context));
        modules.put(SalModule.SCREEN, new ScreenImpl(context));

        modules.put(SalModule.DEVICE_INFO, new DeviceInfoImpl(context));
        modules.put(SalModule.SYSTEM_INFO, new SystemInfoImpl(context));
        modules.put(SalModule.SYSTEM, new SystemImpl(context));
        modules.put(SalModule.TV, new TvImpl(context));

        modules.put(SalModule.PICTURE, new PictureImpl(context));
        modules.put(SalModule.AUDIO, new AudioImpl(context));
        modules.put(SalModule.STORAGE, new StorageImpl(context));
        modules.put(SalModule.AD, new AdImpl(context));

        modules.put(SalModule.SCREEN_SAVER, new ScreensaverImpl(context));
        modules.put(SalModule.CLICK, new ClickEventImpl(context));
    }
}
