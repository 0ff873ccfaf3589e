/*
 * Keeps trying to bind the IPC hub service: startWatchDog makes the first attempt at once, and
 * every failed or throwing bindService call schedules another attempt on the main looper three
 * seconds later. A successful bind ends the retries, and stopWatchDog ends them early. The
 * connection and the package name are read at each attempt, so changes reach the next one.
 */
package com.obbetia.framework.skysdk.ipc;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import com.obbetia.framework.skysdk.logger.SkyLogger;

/**
 * Binds the IPC hub service and, until stopWatchDog, tries the bind again while it fails.
 */
public class SkyIpcBindHelper {
	/** Action the hub service answers to. */
	public static final String ACTION_IPC_HUB = "com.obbetia.framework.skysdk.ipc.IIPCConnector";
	/** Package of the hub service on the device. */
	public static final String DEFAULT_HUB_PACKAGE = "com.obbetia.ipchub";
	/**
	 * Delay between bind attempts, in milliseconds.
	 */
	private static final long RETRY_DELAY_MS = 3000;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String bindPkgName = DEFAULT_HUB_PACKAGE;
	private ServiceConnection connection;
	private boolean watching = false;

	/**
	 * One bind attempt. The watching flag is checked first, so an attempt that stopWatchDog could
	 * not remove from the queue does nothing.
	 */
	private final Runnable watchDog = new Runnable() {
		@Override
		public void run() {
			if (!watching) {
				return;
			}
			boolean bound = false;
			try {
				bound = context.bindService(getBindIntent(bindPkgName), connection, Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
				SkyLogger.e("SkyIpcBindHelper", "bind ipc hub failed: " + e);
			}
			if (!bound) {
				handler.postDelayed(this, RETRY_DELAY_MS);
			}
		}
	};

	public SkyIpcBindHelper(Context context) {
		this.context = context;
	}

	/**
	 * setPackage limits the intent to the service in that package; null falls back to the hub's
	 * default package.
	 */
	public static Intent getBindIntent(String pkgName) {
		Intent intent = new Intent(ACTION_IPC_HUB);
		intent.setPackage(pkgName == null ? DEFAULT_HUB_PACKAGE : pkgName);
		return intent;
	}

	/**
	 * null keeps the default hub package.
	 */
	public void setNewBindPkgName(String pkgName) {
		bindPkgName = pkgName == null ? DEFAULT_HUB_PACKAGE : pkgName;
	}

	public void setConnection(ServiceConnection connection) {
		this.connection = connection;
	}

	/**
	 * Pending retries are removed first so that a second start does not run two retry chains; the
	 * first attempt runs on the caller's thread and retries run on the main looper.
	 */
	public void startWatchDog() {
		watching = true;
		handler.removeCallbacks(watchDog);
		watchDog.run();
	}

	public void stopWatchDog() {
		watching = false;
		handler.removeCallbacks(watchDog);
	}
}
