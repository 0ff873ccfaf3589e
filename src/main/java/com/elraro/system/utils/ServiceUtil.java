package com.elraro.system.utils;

import android.util.Log;

import com.elraro.system.command.TCSystemCmd;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSetDataFactory;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Calls the TV's system services over the command IPC. A service is a command target
 * (elraro://package/class?cmd=); an argument and an answer travel as one serialized object. The
 * values a service keeps (settings, states, capabilities) are read and written with GET_VALUE and
 * SET_VALUE; its config entries with TC_SYSTEM_CMD_GET_CONFIG and SET_CONFIG.
 */
public class ServiceUtil {
	private static final String TAG = "ServiceUtil";

	/** The TV system service. */
	public static final String SYSTEM_SERVICE = "elraro://com.elraro.system/com.elraro.system.SystemService?cmd=";

	private static final Events CLIENT = new Events() {
		@Override
		protected void onEvent(String cmd, Object data) {
		}
	};

	/**
	 * The config entry of the system service, null when it has none or does not answer.
	 */
	public static TCSetData getSetData(String key) {
		return TCSetDataFactory.createSetData(send(CLIENT, SYSTEM_SERVICE + TCSystemCmd.TC_SYSTEM_CMD_GET_CONFIG, key.getBytes()));
	}

	/**
	 * The service's answer, null when it answers nothing or no service answers.
	 */
	public static Object exec(String service, String cmd, Object arg) {
		return exec(CLIENT, service, cmd, arg);
	}

	static Object exec(Events from, String service, String cmd, Object arg) {
		byte[] reply = send(from, service + cmd, SkyObjectByteSerialzie.toBytes(arg));
		return reply == null || reply.length == 0 ? null : SkyObjectByteSerialzie.toObject(reply, Object.class);
	}

	/**
	 * A value the service keeps, def when it keeps none or does not answer.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(String service, String key, T def) {
		Object value = exec(service, "GET_VALUE", key);
		return value == null ? def : (T) value;
	}

	/**
	 * true when the service kept the value.
	 */
	public static boolean put(String service, String key, Object value) {
		return Boolean.TRUE.equals(exec(service, "SET_VALUE", new Object[]{key, value}));
	}

	private static byte[] send(Events from, String uri, byte[] body) {
		try {
			return SkyApplication.execCommand(from, new SkyCmdURI(uri), body);
		} catch (Exception e) {
			Log.e(TAG, "send " + uri + " failed: " + e);
			return null;
		}
	}

	/**
	 * Receives the events a service sends back to this process. subscribe registers it in the
	 * process and sends the command from it, so the service answers it by its own name.
	 */
	public abstract static class Events implements SkyApplication.SkyCmdConnectorListener {
		private static final AtomicInteger count = new AtomicInteger();
		private final String name = Events.class.getName() + "." + count.incrementAndGet();

		public Object subscribe(String service, String cmd, Object arg) {
			SkyApplication.addCmdListener(this);
			return exec(this, service, cmd, arg);
		}

		public void unsubscribe() {
			SkyApplication.removeCmdListener(this);
		}

		protected abstract void onEvent(String cmd, Object data);

		@Override
		public byte[] onHandler(String from, String cmd, byte[] content) {
			onEvent(cmd, content == null || content.length == 0 ? null : SkyObjectByteSerialzie.toObject(content, Object.class));
			return new byte[0];
		}

		@Override
		public void onResult(String from, String cmd, byte[] content) {
		}

		@Override
		public void onCmdConnectorInit() {
		}

		@Override
		public String getCmdClassName() {
			return name;
		}
	}
}
