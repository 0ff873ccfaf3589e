/*
 * Drives the package module's silent installer against Robolectric's package manager and package
 * installer shadows. Install and uninstall calls block until the system finishes, so they run on a
 * separate thread. Meanwhile the test thread either idles the main looper so the system's answer
 * is delivered, or holds it back to force a timeout. Listeners record each end callback as one
 * "code message package" string, so whole outcomes can be compared. The expected codes are 0 for
 * success, -1 for an install that times out or a package that is absent, and -4 for a file that is
 * not an archive.
 */
package veldatia.sal.impl.aosp.pack.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import veldatia.sal.SAL;
import veldatia.sal.SalTestDevice;
import veldatia.sal.pack.IPackInstaller;
import veldatia.sal.pack.IPackage;

@RunWith(RobolectricTestRunner.class)
public class SilentInstallerTest {
    Application app;
    File apk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SalTestDevice.aosp();
        // an archive with the app's own manifest
        apk = new File(app.getCacheDir(), "app.apk");
        // The packaged resources from the build carry this app's manifest, which lets the
        // installer read a package name from the copy; setUp throws if that build output is
        // missing.
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());
    }

    static class Ends implements IPackInstaller.InstallerListener {
        /**
         * Written from whichever thread the installer calls back on and read by the test thread,
         * so a thread-safe list is used.
         */
        final List<String> ends = new CopyOnWriteArrayList<>();

        @Override
        public void onInstallStart(String filePath) {
        }

        @Override
        public void onInstallEnd(String filePath, int resultCode, String msg, String pkgName) {
            ends.add(resultCode + " " + msg + " " + pkgName);
        }
    }

    /**
     * Installs on a thread, as the caller waits for the system to finish the session; the
     * system answers on the main thread, unless it is kept from answering.
     */
    private int install(Ends ends, boolean systemAnswers) throws Exception {
        IPackage pack = SAL.getModule(app, SAL.PACKAGE);
        // 99 lies outside every expected result, so a caller thread that dies before setting the
        // code shows up as 99 in the assertion.
        AtomicInteger code = new AtomicInteger(99);
        Thread caller = new Thread(() -> code.set(pack.getSilentInstaller(app).install(apk.getPath(), ends)));
        caller.start();
        // Polls every 10 ms until the caller returns. Idling the main looper delivers the system's
        // session result; without it the caller only returns once its own timeout lapses.
        while (caller.isAlive()) {
            if (systemAnswers) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(10);
        }
        return code.get();
    }

    @Test
    public void anApkIsInstalledThroughAnInstallerSession() throws Exception {
        Ends first = new Ends();
        assertEquals(0, install(first, true));
        assertEquals("[0 success com.obbetia.smartsystem.vhome]", first.ends.toString());

        // a later install is told to its own listener only
        Ends second = new Ends();
        assertEquals(0, install(second, true));
        // Each listener holds exactly one entry, so the second install's end was not also told to
        // the first listener.
        assertEquals(1, first.ends.size());
        assertEquals(1, second.ends.size());
    }

    @Test
    public void anInstallTheSystemDoesNotFinishFailsInTime() throws Exception {
        // One second instead of the restored 300 keeps the test short; the field is static, so it
        // is reset in finally for the other tests.
        SilentInstaller.INSTALL_TIMEOUT_SECONDS = 1;
        try {
            assertEquals(-1, install(new Ends(), false));
        } finally {
            SilentInstaller.INSTALL_TIMEOUT_SECONDS = 300;
        }
    }

    @Test
    public void aFileThatIsNoApkFailsAtOnce() throws Exception {
        File text = new File(app.getCacheDir(), "note.apk");
        Files.write(text.toPath(), "not an apk".getBytes());
        Ends ends = new Ends();
        IPackage pack = SAL.getModule(app, SAL.PACKAGE);
        // The call returns directly on the test thread with no looper idling, and the end callback
        // carries a null package name because none was read.
        assertEquals(-4, pack.getSilentInstaller(app).install(text.getPath(), ends));
        assertEquals("[-4 INVALID_APK null]", ends.ends.toString());
    }

    @Test
    public void anAppIsUninstalledOnceTheSystemHasRemovedIt() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.old";
        shadowOf(app.getPackageManager()).installPackage(info);
        List<String> ends = new CopyOnWriteArrayList<>();
        IPackInstaller.UninstallListener listener = new IPackInstaller.UninstallListener() {
            @Override
            public void onUninstallStart(String packageName) {
            }

            @Override
            public void onUninstallEnd(String packageName, int resultCode, String msg) {
                ends.add(packageName + " " + resultCode);
            }
        };
        IPackage pack = SAL.getModule(app, SAL.PACKAGE);
        AtomicInteger code = new AtomicInteger(99);
        Thread caller = new Thread(() -> code.set(pack.getSilentInstaller(app).unInstall("com.example.old", listener)));
        caller.start();
        // Waits until the installer has handed its status receiver to the shadow package
        // installer, so the package is removed only while the uninstall request is pending.
        while (shadowOf(app.getPackageManager().getPackageInstaller()).getLastUninstalledStatusReceiver("com.example.old") == null) {
            Thread.sleep(10);
        }
        // Removing the package from the shadow package manager is what the test expects to let the
        // blocked caller finish with 0.
        shadowOf(app.getPackageManager()).deletePackage("com.example.old");
        caller.join();
        assertEquals(0, code.get());
        // The expected list holds both uninstalls. The helper runs a second one for a package that
        // was never installed; it returns -1 and reports -1 to the same listener before the list
        // is read.
        assertEquals("[com.example.old 0, com.example.gone -1]", uninstallMissing(pack, listener, ends));
    }

    private String uninstallMissing(IPackage pack, IPackInstaller.UninstallListener listener, List<String> ends) {
        assertEquals(-1, pack.getSilentInstaller(app).unInstall("com.example.gone", listener));
        return ends.toString();
    }
}
