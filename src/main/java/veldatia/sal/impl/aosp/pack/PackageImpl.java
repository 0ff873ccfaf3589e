/*
 * Carries out package operations on top of Android services: handing out an installer, clearing an
 * app's cache, force-stopping it, checking whether it shares the system signature and reading when
 * it was last used. Hidden framework methods are reached through reflection. Most failures are
 * printed and turned into false or -1 instead of being thrown. Cache clearing blocks its caller on
 * a latch until the package manager's observer answers or the timeout passes.
 */
package veldatia.sal.impl.aosp.pack;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import veldatia.sal.impl.aosp.pack.utils.SilentInstaller;
import veldatia.sal.pack.BasePackage;
import veldatia.sal.pack.IPackInstaller;

public class PackageImpl extends BasePackage {
    /**
     * How long the package manager may take to clear a cache.
     */
    static int CLEAR_CACHE_TIMEOUT_SECONDS = 10;

    @Override
    public IPackInstaller getSilentInstaller(Context context) {
        return SilentInstaller.get(context);
    }

    @Override
    public boolean clearPackageCache(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // One count, released by the observer below, lets this thread block until the
            // asynchronous removal reports back.
            CountDownLatch latch = new CountDownLatch(1);
            // getMethod finds only public methods, inherited ones included; if the runtime package
            // manager lacks this signature, NoSuchMethodException lands in the catch and the
            // method returns false.
            Method deleteApplicationCacheFiles = pm.getClass().getMethod("deleteApplicationCacheFiles", String.class,
                    IPackageDataObserver.class);
            deleteApplicationCacheFiles.invoke(pm, packageName, new IPackageDataObserver.Stub() {
                @Override
                public void onRemoveCompleted(final String packageName, final boolean succeeded)
                        throws RemoteException {
                    latch.countDown();
                }
            });
            // Waits a while for onRemoveCompleted; no answer in time returns false. The
            // succeeded flag is never read, so true only means the call completed; any
            // exception, including interruption, returns false.
            if (!latch.await(CLEAR_CACHE_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean forceStopPackage(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // getDeclaredMethod looks only at methods declared on the manager's runtime class, and
            // setAccessible lets a non-public declaration be invoked.
            Method method = am.getClass().getDeclaredMethod("forceStopPackage", String.class);
            method.setAccessible(true);
            method.invoke(am, packageName);
            // true means only that the reflective call returned; an exception thrown inside it
            // arrives as InvocationTargetException and gives false.
            return true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isPackageSystemSign(Context context, String packageName) {
        // 1000 is the system uid
        return context.getPackageManager().checkSignatures(getUid(context, packageName), 1000) == 0;
    }

    /**
     * Returns the installed package's uid, or -1 when the name is not found.
     */
    private int getUid(Context context, String packageName) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
            return applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public long getLastUsedTime(Context context, String packageName) {
        long firstime = -1L;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            long ts = System.currentTimeMillis();
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getApplicationContext()
                    .getSystemService("usagestats");
            // The window is 1000 * 200 ms, so the last 200 seconds, queried at daily granularity.
            List<UsageStats> list = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, ts
                    - 1000 * 200, ts);
            // 查找该包名的使用记录
            if (list != null && !list.isEmpty()) {
                UsageStats recentStats = null;
                // No break: if several entries name the package, the last one in list order wins,
                // which need not be the latest.
                for (UsageStats us : list) {
                    if (us.getPackageName().equals(packageName)) {
                        recentStats = us;
                    }
                }
                if (recentStats != null) {
                    firstime = recentStats.getLastTimeUsed();
                }
            }
        }
        // -1 below Lollipop, when the query returns nothing, or when no entry matches the package.
        return firstime;
    }
}
