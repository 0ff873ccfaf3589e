/*
 * Routes incoming commands from the hub to this process's command listeners. A handled or result
 * command goes only to the first listener, in registration order and then the global one, whose
 * getCmdClassName equals the target class; a broadcast goes to every listener. Each dispatch works
 * on a fresh copy of the listeners, so listeners can be added or removed on other threads during a
 * dispatch.
 */
package com.obbetia.framework.skysdk.ipc.internal;

import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands incoming commands to the listener whose getCmdClassName names the target class. The
 * global listener takes part like a registered one. Called from the ipc threads and binder
 * threads alike.
 */
public class SkyIpcReceiver {
	/**
	 * Static, so it is shared by every instance, although it is set through an instance method.
	 */
	private static volatile SkyCmdConnectorListener globalListener;
	private final CopyOnWriteArrayList<SkyCmdConnectorListener> listeners = new CopyOnWriteArrayList<SkyCmdConnectorListener>();

	public void setGlobalListener(SkyCmdConnectorListener listener) {
		globalListener = listener;
	}

	public static SkyCmdConnectorListener getGlobalListener() {
		return globalListener;
	}

	public void addCmdListener(SkyCmdConnectorListener listener) {
		if (listener != null) {
			// A null listener is ignored, and addIfAbsent keeps a listener from being registered
			// twice.
			listeners.addIfAbsent(listener);
		}
	}

	public void removeCmdListener(SkyCmdConnectorListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Snapshot with registered listeners first in order, then the global listener; the set drops
	 * the global one when it is also registered, so no listener is called twice.
	 */
	private Set<SkyCmdConnectorListener> all() {
		Set<SkyCmdConnectorListener> all = new LinkedHashSet<SkyCmdConnectorListener>(listeners);
		if (globalListener != null) {
			all.add(globalListener);
		}
		return all;
	}

	private SkyCmdConnectorListener find(String className) {
		for (SkyCmdConnectorListener listener : all()) {
			if (listener.getCmdClassName() != null && listener.getCmdClassName().equals(className)) {
				return listener;
			}
		}
		return null;
	}

	public void dispatchCmdConnectInit() {
		for (SkyCmdConnectorListener listener : all()) {
			listener.onCmdConnectorInit();
		}
	}

	/**
	 * Returns the matching listener's reply, or null when no listener has that class name.
	 */
	public byte[] onHandler(String className, String fromUri, String cmd, byte[] body) {
		SkyCmdConnectorListener listener = find(className);
		return listener == null ? null : listener.onHandler(fromUri, cmd, body);
	}

	public void onResult(String className, String fromUri, String cmd, byte[] body) {
		SkyCmdConnectorListener listener = find(className);
		if (listener != null) {
			listener.onResult(fromUri, cmd, body);
		}
	}

	/**
	 * A broadcast is handled by every listener of the process; nothing is replied.
	 */
	public void onBroadcast(String fromUri, String cmd, byte[] body) {
		for (SkyCmdConnectorListener listener : all()) {
			// Each listener's return value is discarded.
			listener.onHandler(fromUri, cmd, body);
		}
	}
}
