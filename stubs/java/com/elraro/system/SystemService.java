package com.elraro.system;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.RemoteException;

import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.net.data.SkyWifiAPStaticItem;
import com.elraro.system.data.ScreenshotData;
import com.elraro.system.data.ScreenshotRetData;
import com.elraro.system.data.SkyScreenshotRetData;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCRangeSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSetDataFactory;
import com.elraro.system.define.TCSystemConfigDefs;
import com.elraro.tv.define.object.Channel;
import com.elraro.tv.define.object.ChannelInfo;
import com.elraro.tv.define.object.Source;
import com.elraro.tv.define.object.SourceInfo;
import com.obbetia.framework.skysdk.ipc.ICmdReceiver;
import com.obbetia.framework.skysdk.ipc.IIPCConnector;
import com.obbetia.framework.skysdk.schema.ParcelableUtil;
import com.obbetia.framework.skysdk.schema.Priority;
import com.obbetia.framework.skysdk.schema.SkyCmdByte;
import com.obbetia.framework.skysdk.schema.SkyCmdHeader;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.obbetia.smc.bean.FocusHandInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the TV's system services, reached through the IPC hub: the system service
 * (elraro://com.elraro.system/com.elraro.system.SystemService), the DE service that takes keys
 * on older platforms (com.elraro.de), the TV middleware (com.elraro.tv) and the system-manager
 * service (com.obbetia.systemmanager). Plain: one store of the values the clients read and write
 * (GET_VALUE / SET_VALUE and the config entries), a log of the actions they ask for, and the
 * events it sends back to the clients that subscribed. The network type comes from Android's
 * ConnectivityManager and Wi-Fi scans from its WifiManager; a screenshot is a blank picture of
 * the size asked.
 */
public class SystemService extends ICmdReceiver.Stub {
	public static final String[] PACKAGES = {"com.elraro.system", "com.elraro.de", "com.elraro.tv", "com.obbetia.systemmanager"};
	private static final String SELF = "elraro://com.elraro.system/com.elraro.system.SystemService";

	/** What the TV keeps: settings, states and capabilities, by key. */
	public final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
	/** The actions asked for, in order: the command and its argument. */
	public final List<String> actions = new CopyOnWriteArrayList<String>();
	/** Subscribed clients by event kind: transport id and the client's command address. */
	private final Map<String, List<String[]>> subscribers = new ConcurrentHashMap<String, List<String[]>>();
	private final Context context;
	private final IIPCConnector hub;
	private int transportId;

	public SystemService(Context context, IIPCConnector hub) throws RemoteException {
		this.context = context;
		this.hub = hub;
		for (String pkg : PACKAGES) {
			transportId = hub.getTransportID();
			hub.addReceiver(transportId, pkg, this);
		}
		values.put("sessionId", UUID.randomUUID().toString());
	}

	/** A remote's key was pointed at the TV while learning. */
	public void learnInfrared(byte[] code) {
		send("infrared", "TC_SYSTEM_CMD_INFRARED_LEARNED", code);
	}

	/** The AI camera saw a hand (FocusHandInfo) or a face (FocusFaceInfo). */
	public void focus(Object info) {
		send(info instanceof FocusHandInfo ? "hand" : "face", "TC_SYSTEM_CMD_FOCUS_INFO", info);
	}

	@Override
	public void onReceive(int telId, byte[] cmdUri, byte[] content) {
		onReceiveSync(telId, cmdUri, content);
	}

	@Override
	public byte[] onReceiveSync(int telId, byte[] cmdUri, byte[] content) {
		SkyCmdHeader header = ParcelableUtil.unmarshall(cmdUri, SkyCmdHeader.CREATOR);
		byte[] reply = handle(header, content);
		SkyCmdHeader replyHeader = new SkyCmdHeader(header.getTo(), header.getFrom(), header.getCmd(), header.getPriority(), false, false);
		return ParcelableUtil.marshall(new SkyCmdByte(ParcelableUtil.marshall(replyHeader), reply == null ? new byte[0] : reply));
	}

	private byte[] handle(SkyCmdHeader header, byte[] content) {
		String cmd = header.getCmd();
		String[] client = {header.getSourceId(), header.getFrom()};
		if ("TC_SYSTEM_CMD_SET_CONFIG".equals(cmd)) {
			TCSetData data = TCSetDataFactory.createSetData(content);
			values.put(data.getName(), data instanceof TCRangeSetData ? (Object) ((TCRangeSetData) data).getCurrent() : ((TCInfoSetData) data).getCurrent());
			return "true".getBytes();
		} else if ("TC_SYSTEM_CMD_GET_CONFIG".equals(cmd)) {
			return config(new String(content));
		} else if ("CMD_KEY_INPUT".equals(cmd)) {
			actions.add(cmd + " " + new String(content));
			return null;
		}
		Object arg = content == null || content.length == 0 ? null : SkyObjectByteSerialzie.toObject(content, Object.class);
		switch (cmd) {
			case "GET_VALUE":
				return toBytes(values.get(arg));
			case "SET_VALUE":
				Object[] entry = (Object[]) arg;
				if (entry[1] == null) {
					values.remove(entry[0]);
				} else {
					values.put((String) entry[0], entry[1]);
				}
				if ("tvName".equals(entry[0])) {
					context.sendBroadcast(new Intent("sky.intent.action.TV_NAME_CHANGED").putExtra("tvName", (String) entry[1]));
				}
				return toBytes(true);
			case "TC_NETWORK_CMD_GET_NET_TYPE":
				return toBytes(netType());
			case "TC_NETWORK_CMD_WIFI_SCAN":
				return toBytes(scan());
			case "TC_NETWORK_CMD_WIFI_START_SCAN_WIFI_INFO_LIST":
				ArrayList<String> texts = new ArrayList<String>();
				for (SkyWifiAPItem item : scan()) {
					texts.add(item.toString());
				}
				push(client, cmd, texts);
				return null;
			case "TC_NETWORK_CMD_WIFI_CONNECT_BY_DHCP":
				values.put("wifiInfo", arg);
				break;
			case "TC_NETWORK_CMD_WIFI_CONNECT_BY_STATIC":
				values.put("wifiInfo", ((SkyWifiAPStaticItem) arg).getWifiAPItem());
				values.put("ipInfo", ((SkyWifiAPStaticItem) arg).getIpInfo());
				break;
			case "TC_SYSTEM_CMD_GET_SCREENSHOT_WITH_UI":
				int[] size = (int[]) arg;
				return toBytes(new SkyScreenshotRetData(TCSystemConfigDefs.ScreenshotEvent.EVENT_SCREENSHOT_SUCC, screenshot(size[0], size[1]), size[0], size[1]));
			case "TC_SYSTEM_CMD_GET_SCREENSHOT_CUSTOM_SIZE":
				ScreenshotData asked = (ScreenshotData) arg;
				push(client, cmd, new ScreenshotRetData(TCSystemConfigDefs.ScreenshotEvent.EVENT_SCREENSHOT_SUCC, screenshot(asked.width, asked.height), asked.width, asked.height));
				break;
			case "TC_SYSTEM_CMD_PTZ_CAMERA":
				actions.add(cmd + " " + Arrays.toString((int[]) arg));
				return toBytes(Boolean.TRUE.equals(values.get("supportPtzCamera")) ? 0 : -1);
			case "TC_SYSTEM_CMD_START_FOLLOWING":
				boolean following = Boolean.TRUE.equals(values.get("supportAutoFollow"));
				if (following) {
					values.put("following", arg);
				}
				return toBytes(following);
			case "TC_SYSTEM_CMD_CLOSE_FOLLOWING":
				return toBytes(values.remove("following") != null);
			case "TC_SYSTEM_CMD_LEARN_INFRARED":
				if (Boolean.TRUE.equals(arg)) {
					subscribe("infrared", client);
				} else {
					subscribers.remove("infrared");
				}
				return null;
			case "TC_SYSTEM_CMD_REGISTER_FOCUS_INFO":
				subscribe((String) arg, client);
				return null;
			case "SKYTV_CMD_REGISTER_LISTENER":
				subscribe("tv", client);
				return null;
			case "SKYTV_CMD_SWITCH_SOURCE":
				Object from = values.get("currentSource");
				send("tv", "onSwitchSourceStart", new Object[]{from, arg});
				values.put("currentSource", arg);
				send("tv", "onSwitchSourceDone", new Object[]{from, arg});
				return null;
			case "SKYTV_CMD_SWITCH_CHANNEL":
				Channel channel = new Channel();
				channel.id = String.valueOf(((ChannelInfo) arg).id);
				channel.name = channel.displayName = ((ChannelInfo) arg).name;
				send("tv", "onSwitchChannelStart", new Object[]{channel});
				values.put("currentChannel", channel);
				send("tv", "onSwitchChannelDone", new Object[]{channel});
				return null;
			case "SKYTV_CMD_HOLD_SOURCE":
				values.put("heldSource", ((SourceInfo) ((Object[]) arg)[0]).name);
				break;
			case "SKYTV_CMD_RELEASE_SOURCE":
				return toBytes(((SourceInfo) arg).name.equals(values.get("heldSource")) && values.remove("heldSource") != null);
		}
		actions.add(cmd + (arg == null ? "" : " " + (arg instanceof Object[] ? Arrays.deepToString((Object[]) arg) : arg instanceof byte[] ? Arrays.toString((byte[]) arg) : arg)));
		return null;
	}

	private byte[] config(String name) {
		Object value = values.get(name);
		if (value instanceof Integer) {
			TCRangeSetData data = new TCRangeSetData();
			data.setName(name);
			data.setCurrent((Integer) value);
			return data.toBytes();
		} else if (value instanceof String) {
			TCInfoSetData data = new TCInfoSetData();
			data.setName(name);
			data.setCurrent((String) value);
			return data.toBytes();
		}
		return null;
	}

	private String netType() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null) {
			return null;
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return "WIFI";
			case ConnectivityManager.TYPE_ETHERNET:
				return "ETHERNET";
			case ConnectivityManager.TYPE_MOBILE:
				return "MOBILE";
			default:
				return "UNKNOW";
		}
	}

	private ArrayList<SkyWifiAPItem> scan() {
		ArrayList<SkyWifiAPItem> items = new ArrayList<SkyWifiAPItem>();
		for (ScanResult result : ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getScanResults()) {
			SkyWifiAPItem item = new SkyWifiAPItem(result.SSID, result.BSSID, result.capabilities, result.level, result.frequency);
			item.encrypt = result.capabilities != null && (result.capabilities.contains("WPA") || result.capabilities.contains("WEP")) ? 1 : 0;
			items.add(item);
		}
		return items;
	}

	private String screenshot(int width, int height) {
		File file = new File(context.getCacheDir(), "screenshot.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return file.getPath();
	}

	private void subscribe(String kind, String[] client) {
		if (!subscribers.containsKey(kind)) {
			subscribers.put(kind, new CopyOnWriteArrayList<String[]>());
		}
		subscribers.get(kind).add(client);
	}

	private void send(String kind, String event, Object data) {
		List<String[]> clients = subscribers.get(kind);
		if (clients != null) {
			for (String[] client : clients) {
				push(client, event, data);
			}
		}
	}

	private void push(String[] client, String event, Object data) {
		SkyCmdHeader header = new SkyCmdHeader(SELF, client[1] + "?cmd=" + event, event, Priority.MAX, false, false);
		try {
			hub.sendWithAck(transportId, Integer.parseInt(client[0]), ParcelableUtil.marshall(header), toBytes(data));
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	private static byte[] toBytes(Object value) {
		return value == null ? null : SkyObjectByteSerialzie.toBytes(value);
	}
}
