/*
 * Exercises the app service against Robolectric's package manager. setUp adds three packages: a
 * launchable user app, a launchable system app, and one added with known PackageStats sizes. Each
 * test asks the service to list, query, launch, install, uninstall, size, clear, move or compare
 * signatures. It then checks the intents the service starts or the listener callbacks it makes.
 * Started activities are read back from the shadow application, and each getNextStartedActivity
 * takes one intent off that queue.
 */
package com.obbetia.framework.skysdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SkyAppServiceTest {
	/**
	 * GAME is a plain user app and TUNER carries FLAG_SYSTEM. DATA is added with sizes for
	 * getAppSize.
	 */
	static final String GAME = "com.example.game";
	static final String TUNER = "com.example.tuner";
	static final String DATA = "com.example.data";

	Application app;
	SkyAppService service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Each package gets its own signature so IsSignaturesSame can tell them apart.
		install(launcher(GAME, "Game", 0, new Signature("0102")));
		install(launcher(TUNER, "Tuner", ApplicationInfo.FLAG_SYSTEM, new Signature("0304")));
		PackageStats stats = new PackageStats(DATA);
		stats.codeSize = 1000;
		stats.dataSize = 200;
		stats.cacheSize = 30;
		// DATA goes through addPackage with stats instead of install, so it has sizes 1000, 200
		// and 30. No Main activity or launcher filter is added for it.
		shadowOf(app.getPackageManager()).addPackage(launcher(DATA, "Data", 0, new Signature("05")), stats);
		service = new SkyAppService(app);
	}

	/**
	 * Installs the package and registers a <pkg>.Main activity with a MAIN/LAUNCHER filter.
	 * Launcher queries then find the package, and lauchApp has a component to start.
	 */
	void install(PackageInfo info) {
		shadowOf(app.getPackageManager()).installPackage(info);
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = info.packageName;
		activity.name = info.packageName + ".Main";
		activity.applicationInfo = info.applicationInfo;
		shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(info.packageName, activity.name), filter);
	}

	/**
	 * Builds a PackageInfo with version "2.0"/20, one signature, and an ApplicationInfo whose
	 * label and flags come from the arguments. The flags decide whether the app counts as user or
	 * system.
	 */
	PackageInfo launcher(String pkg, String label, int flags, Signature signature) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "2.0";
		info.versionCode = 20;
		info.signatures = new Signature[] {signature};
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		return info;
	}

	/**
	 * Linear scan by pname: true on the first match, false when none matches or the list is empty.
	 */
	static boolean has(List<SkyAppInfo> apps, String pkg) {
		for (SkyAppInfo info : apps) {
			if (info.pname.equals(pkg)) return true;
		}
		return false;
	}

	@Test
	public void listsQueriesAndLaunchesApps() {
		assertTrue(has(service.getLocalApps(), GAME));
		// TUNER is a system app, so the user list leaves it out while the system list and the all
		// list hold it.
		assertFalse(has(service.getLocalApps(), TUNER));
		assertTrue(has(service.getLocalSystemApps(), TUNER));
		assertTrue(has(service.getLocalAllApps(), TUNER) && has(service.getObbeTiaApp(), GAME));
		assertTrue(service.getAppExist(GAME));
		assertFalse(service.getAppExist("com.example.none"));
		SkyAppInfo info = service.getAppInfo(GAME);
		assertEquals("Game", info.appName);
		assertEquals(20, info.versionCode);
		// An unknown package gives null rather than throwing.
		assertNull(service.getAppInfo("com.example.none"));

		HashMap<String, String> extras = new HashMap<String, String>();
		extras.put("from", "test");
		// Each map entry becomes a string extra on the launch intent, read back below.
		service.lauchApp(GAME, extras);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(GAME + ".Main", started.getComponent().getClassName());
		assertEquals("test", started.getStringExtra("from"));
		// An unknown package starts nothing, so the started-activity queue stays empty.
		service.lauchApp("com.example.none");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void installOpensTheInstallerWithTheLocationForTheStorage() {
		// With external storage mounted, installApp returns 1 and asks for
		// INSTALL_LOCATION_PREFER_EXTERNAL.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(1, service.installApp("/sdcard/game.apk", false));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// On this path the extra names the caller's own package.
		assertEquals(app.getPackageName(), install.getStringExtra("OBBETIA_HIDE_FLAG_PACKAGENAME"));
		// -9 is the getIntExtra default, so a missing extra would come back as -9 and fail the
		// check.
		assertEquals(SkyAppService.INSTALL_LOCATION_PREFER_EXTERNAL, install.getIntExtra("APP_INSTALL_LOCATION", -9));

		// installApp2 with storage removed yields INSTALL_LOCATION_AUTO and no package-name extra.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		service.installApp2("/sdcard/game.apk", false);
		install = shadowOf(app).getNextStartedActivity();
		assertEquals(SkyAppService.INSTALL_LOCATION_AUTO, install.getIntExtra("APP_INSTALL_LOCATION", -9));
		assertNull(install.getStringExtra("OBBETIA_HIDE_FLAG_PACKAGENAME"));
	}

	@Test
	public void silentInstallWithoutAShellReportsFailure() throws Exception {
		// The latch lets the test wait up to 10 seconds for OnInstallFailed. The one-slot array
		// lets the anonymous listener hand back its code.
		final CountDownLatch failed = new CountDownLatch(1);
		final int[] code = {0};
		service.setInstallListener(new SkyAppService.AppInstallListener() {
			@Override
			public void OnInstallFinished(String apkPath, String pname) {
			}

			@Override
			public void OnInstallFailed(String apkPath, int retCode) {
				code[0] = retCode;
				failed.countDown();
			}
		});
		// true asks for the silent path, which in this environment fails with retCode -1.
		service.installApp("/sdcard/game.apk", true);
		assertTrue(failed.await(10, TimeUnit.SECONDS));
		assertEquals(-1, code[0]);
	}

	@Test
	public void uninstallOpensThePackageInstaller() {
		// A non-silent uninstall returns 1 and starts UninstallerActivity with a package: URI for
		// the app.
		assertEquals(1, service.uninstallApp(GAME, false));
		Intent uninstall = shadowOf(app).getNextStartedActivity();
		assertEquals("com.android.packageinstaller.UninstallerActivity", uninstall.getComponent().getClassName());
		assertEquals("package:" + GAME, uninstall.getDataString());
	}

	@Test
	public void sizesUserDataMoveAndSignatures() {
		// Slot 0 holds the package size, slot 1 the data size and slot 2 the cache size, each
		// filled by its listener callback.
		final long[] sizes = new long[3];
		service.getAppSize(DATA, new SkyAppService.PackageSizeListener() {
			@Override
			public void onPackageCachedSize(String pname, long allCacheSize) {
				sizes[2] = allCacheSize;
			}

			@Override
			public void onPackageDataSize(String pname, long allDataSize) {
				sizes[1] = allDataSize;
			}

			@Override
			public void onPackageSize(String pname, long allPkgSize) {
				sizes[0] = allPkgSize;
			}
		});
		// The observer is null, so only the clear request itself is checked, through the shadow's
		// list of cleared packages.
		service.deleteApplicationUserData(GAME, null);
		final SkyAppService.PackageMoveLocation[] moved = {null};
		service.movePackage(GAME, SkyAppService.PackageMoveLocation.EXTERNAL_MEDIA, new SkyAppService.PageMoveListener() {
			@Override
			public void onPackageMoved(String packageName, SkyAppService.PackageMoveLocation moveLocation) {
				moved[0] = moveLocation;
			}
		});
		// Idling the main looper runs any size, clear or move answers posted to it before the
		// checks below.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1000, sizes[0]);
		assertEquals(200, sizes[1]);
		assertEquals(30, sizes[2]);
		assertTrue(((ShadowApplicationPackageManager) Shadow.extract(app.getPackageManager())).getClearedApplicationUserDataPackages().contains(GAME));
		// Asked for EXTERNAL_MEDIA, the listener is told INTERNAL_MEMORY in this environment.
		assertEquals(SkyAppService.PackageMoveLocation.INTERNAL_MEMORY, moved[0]);
		// A signature array matches only when it equals TUNER's own. An unknown package compared
		// against null gives false.
		assertTrue(service.IsSignaturesSame(service.getSignInfobyPname(TUNER), new Signature[] {new Signature("0304")}));
		assertFalse(service.IsSignaturesSame(service.getSignInfobyPname(TUNER), new Signature[] {new Signature("0102")}));
		assertFalse(service.IsSignaturesSame(service.getSignInfobyPname("com.example.none"), null));
	}

	@Test
	public void runningAppIsFoundByProcessName() {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = GAME;
		// isAppRunning matches names against the processes the shadow ActivityManager lists, and
		// only GAME is listed.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		assertTrue(service.isAppRunning(GAME));
		assertFalse(service.isAppRunning(TUNER));
	}
}
