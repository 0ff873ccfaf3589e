package com.obbetia.framework.skysdk.ipc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.obbetia.ipchub.IpcHub;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Starts this process's command IPC as on a device where the hub service is installed: the hub
 * stand-in answers the bind, then SkyApplication.init runs. A process started by an earlier test
 * is taken down first, as a new process would start clean.
 */
public class IpcTestProcess {
	public static IpcHub start() throws Exception {
		return start(new IpcHub());
	}

	/** With a null hub the device has no hub service installed. */
	public static IpcHub start(IpcHub hub) throws Exception {
		if (SkyCmdProcessInstance.getCmdInstance() != null) {
			SkyCmdProcessInstance.getCmdInstance().onDestory();
		}
		Field hasInited = SkyApplication.class.getDeclaredField("hasInited");
		hasInited.setAccessible(true);
		hasInited.set(null, false);
		SkyApplication.setGlobalListener(null);

		Application app = RuntimeEnvironment.getApplication();
		if (hub != null) shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(SkyIpcBindHelper.getBindIntent(null),
				new ComponentName(SkyIpcBindHelper.DEFAULT_HUB_PACKAGE, IpcHub.class.getName()), hub);
		SkyApplication.init(app);
		shadowOf(Looper.getMainLooper()).idle();
		return hub;
	}
}
