/*
 * Checks the crash handler's life cycle. active installs it as the default uncaught handler. A
 * crash then calls the user listener and is passed to the handler it replaced, and deactive puts
 * that handler back. With ro.build.user overridden and the exception UI off, the handler kills the
 * process without passing the crash on. A handler never made active does nothing.
 */
package com.obbetia.framework.skysdk.crashhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class TCLogCrashHandlerTest {
	/**
	 * Holds the default handler from before the test; tearDown restores it so the JVM's handler
	 * does not stay replaced.
	 */
	Thread.UncaughtExceptionHandler saved;
	Throwable forwarded;
	boolean crashed;
	/**
	 * Set as the default in setUp, so it is the handler TCLogCrashHandler replaces and forwards
	 * to. It records the throwable it gets.
	 */
	final Thread.UncaughtExceptionHandler previous = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread t, Throwable e) {
			forwarded = e;
		}
	};
	final TCLogCrashHandler.UserCrashListener listener = new TCLogCrashHandler.UserCrashListener() {
		@Override
		public void onCrash() {
			crashed = true;
		}
	};

	@Before
	public void setUp() {
		saved = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(previous);
		// Resets the exception string held by CrashHandlerUtils so text from one test does not
		// carry into the next.
		CrashHandlerUtils.setExceptionString(null);
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(saved);
	}

	@Test
	public void crashIsRecordedReportedAndPassedOnOnADebugBuild() {
		TCLogCrashHandler handler = new TCLogCrashHandler();
		handler.setCrashListener(listener);
		handler.active(RuntimeEnvironment.getApplication());
		assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());

		RuntimeException crash = new RuntimeException("boom");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertTrue(crashed);
		assertSame(crash, forwarded);

		handler.deactive();
		assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
	}

	@Test
	public void releaseBuildEndsTheProcessQuietly() {
		// This build user together with the exception UI turned off puts the handler on the path
		// that kills the process.
		ShadowSystemProperties.override("ro.build.user", "www-data");
		CrashHandlerUtils.setShowExceptionUIFlag(false);
		try {
			TCLogCrashHandler handler = new TCLogCrashHandler();
			handler.active(RuntimeEnvironment.getApplication());
			handler.uncaughtException(Thread.currentThread(), new IllegalStateException("quiet"));
			assertNull(forwarded);
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		} finally {
			// The flag is set through a static call, so it is turned back on even when an
			// assertion fails.
			CrashHandlerUtils.setShowExceptionUIFlag(true);
		}
	}

	@Test
	public void inactiveHandlerIgnoresCrashes() {
		TCLogCrashHandler handler = new TCLogCrashHandler();
		handler.setCrashListener(listener);
		handler.uncaughtException(Thread.currentThread(), new RuntimeException());
		// active was never called, so neither the listener nor the previous handler hears of the
		// crash.
		assertEquals(false, crashed);
		assertNull(forwarded);
	}
}
