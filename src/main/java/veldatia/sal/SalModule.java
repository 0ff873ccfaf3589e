/*
 * Annotation type used as a holder of constants. Each field is the Class object of one module
 * interface and serves as the lookup key for that module. SOURCE retention only discards uses of
 * the annotation at compile time; the constant fields are still compiled into the type, and SAL
 * copies them.
 */
package veldatia.sal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import veldatia.sal.ad.IAD;
import veldatia.sal.ai.IAI;
import veldatia.sal.audio.IAudio;
import veldatia.sal.click.IClickEvent;
import veldatia.sal.hardware.ICamera;
import veldatia.sal.hardware.IIr;
import veldatia.sal.hardware.IScreen;
import veldatia.sal.network.INetwork;
import veldatia.sal.pack.IPackage;
import veldatia.sal.picture.IPicture;
import veldatia.sal.platform.IDeviceInfo;
import veldatia.sal.platform.ISystemInfo;
import veldatia.sal.screensaver.IScreensaver;
import veldatia.sal.setting.ISetting;
import veldatia.sal.storage.IStorage;
import veldatia.sal.system.ISystem;
import veldatia.sal.tv.ITv;

@Retention(RetentionPolicy.SOURCE)
public @interface SalModule {

    /**
     * Each constant is implicitly public static final, and its bounded wildcard type allows only
     * that interface or a subtype to be assigned.
     */
    Class<? extends IAI> AI = IAI.class;

    Class<? extends IAudio> AUDIO = IAudio.class;

    Class<? extends ICamera> CAMERA = ICamera.class;

    Class<? extends IIr> IR = IIr.class;

    Class<? extends IScreen> SCREEN = IScreen.class;

    Class<? extends INetwork> NETWORK = INetwork.class;

    Class<? extends IPackage> PACKAGE = IPackage.class;

    Class<? extends IPicture> PICTURE = IPicture.class;

    Class<? extends IDeviceInfo> DEVICE_INFO = IDeviceInfo.class;

    Class<? extends ISystemInfo> SYSTEM_INFO = ISystemInfo.class;

    Class<? extends ISetting> SETTING = ISetting.class;

    Class<? extends IStorage> STORAGE = IStorage.class;

    Class<? extends ISystem> SYSTEM = ISystem.class;

    Class<? extends ITv> TV = ITv.class;

    Class<? extends IAD> AD = IAD.class;

    Class<? extends IScreensaver> SCREEN_SAVER = IScreensaver.class;

    /**
     * SAL mirrors each constant here, so a new key also needs a matching line in SAL to appear on
     * the facade.
     */
    Class<? extends IClickEvent> CLICK = IClickEvent.class;

}
