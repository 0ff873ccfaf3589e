/*
 * Checks two package-module results on a device set up as plain Android. Clearing a package's
 * cache must report false within a bounded wait when no cleared signal arrives. An app with no
 * recorded use must report a last-used time of -1. The cache timeout is a static field, so the
 * test lowers it and puts it back in a finally block.
 */
package veldatia.sal.impl.aosp.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import veldatia.sal.SAL;
import veldatia.sal.SalTestDevice;
import veldatia.sal.pack.IPackage;

@RunWith(RobolectricTestRunner.class)
public class PackageImplTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SalTestDevice.aosp();
    }

    @Test
    public void aCacheThePackageManagerNeverReportsClearedIsNotClearedInTime() {
        PackageImpl.CLEAR_CACHE_TIMEOUT_SECONDS = 1;
        try {
            IPackage pack = SAL.getModule(app, SAL.PACKAGE);
            long start = System.currentTimeMillis();
            assertFalse(pack.clearPackageCache(app, app.getPackageName()));
            // Five seconds leaves room over the one-second timeout, but a wait of the restored ten
            // seconds would fail this check.
            assertTrue(System.currentTimeMillis() - start < 5000);
        } finally {
            PackageImpl.CLEAR_CACHE_TIMEOUT_SECONDS = 10;
        }
    }

    @Test
    public void anAppNeverUsedHasNoLastUse() {
        assertEquals(-1, SAL.getModule(app, SAL.PACKAGE).getLastUsedTime(app, "com.example.none"));
    }
}
