package veldatia.sal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.elraro.system.SystemService;
import com.obbetia.framework.skysdk.ipc.IpcTestProcess;
import com.obbetia.ipchub.IpcHub;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import veldatia.sal.impl.ccos.CCOS;
import veldatia.sal.module.SalModuleLoader;
import veldatia.utils.SalUtils;

/**
 * Sets up the device SAL runs on, as a new process would find it: plain Android (the AOSP
 * platform), or a TV with the CCOS system package, its version file and its system services
 * (the stand-in on the IPC hub).
 */
public class SalTestDevice {

    public static void aosp() throws Exception {
        SalUtils.selsaRixVersionFile = "/system/vendor/ElraroVersion";
        restart();
    }

    /**
     * A CCOS TV of the given firmware version ("6.10.170922").
     */
    public static SystemService ccos(String version) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "ElraroVersion");
        try (FileWriter out = new FileWriter(file)) {
            out.write(version + "\n");
        }
        SalUtils.selsaRixVersionFile = file.getPath();
        PackageInfo system = new PackageInfo();
        system.packageName = "com.elraro.system";
        shadowOf(app.getPackageManager()).installPackage(system);
        IpcHub hub = IpcTestProcess.start();
        SystemService service = new SystemService(app, hub);
        restart();
        return service;
    }

    /**
     * Forgets the platforms, factories and modules the SAL loaded, and the CCOS version read.
     */
    private static void restart() throws Exception {
        for (String name : new String[]{"platforms", "factoryMap", "modulesMap"}) {
            Field field = SalModuleLoader.class.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else {
                ((Map<?, ?>) value).clear();
            }
        }
        Field initFlag = SalModuleLoader.class.getDeclaredField("initFlag");
        initFlag.setAccessible(true);
        ((AtomicBoolean) initFlag.get(null)).set(false);
        Field version = CCOS.class.getDeclaredField("mVersion");
        version.setAccessible(true);
        version.set(null, null);
    }
}
