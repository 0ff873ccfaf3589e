package com.sollera.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.LongConsumer;

/**
 * Stand-in for the native library libskyaiot behind SkyAIOTContract (a Robolectric shadow; no .so
 * exists). It keeps the account's families, devices and scenes in memory, answers each call with
 * {code,msg,data} JSON and sends its callbacks through SkyAIOTContract.invoke_* on its own thread,
 * as the library does. Resource requests with operate type 1 are answered after a short round
 * trip, with type 0 after the next change; watched resources are sent again after every change.
 * The Wi-Fi config task asks the app to join the device's access point, then the router, and
 * follows the network_info the app reports.
 */
@Implements(SkyAIOTContract.class)
public class ShadowSkyAIOTContract {
    private static final long ROUND_TRIP_MS = 50;
    private static final String WIFI_CONFIG = "sky_wifi_config";

    private static ScheduledExecutorService sWorker = Executors.newSingleThreadScheduledExecutor();
    private static long sCallbackId;
    private static String sUid = "";
    private static int sNextId;
    private static final Map<String, JSONObject> FAMILIES = new LinkedHashMap<>();
    private static final Map<String, JSONObject> DEVICES = new LinkedHashMap<>();
    private static final Map<String, JSONObject> SCENES = new LinkedHashMap<>();
    private static final Map<String, String> CURRENT_FAMILY = new HashMap<>();
    private static final Set<String> WATCHED = new LinkedHashSet<>();
    private static final List<String[]> PENDING = new ArrayList<>();
    private static JSONObject sTask;

    @Resetter
    public static synchronized void reset() {
        sWorker.shutdownNow();
        sWorker = Executors.newSingleThreadScheduledExecutor();
        sCallbackId = 0;
        sUid = "";
        sNextId = 0;
        FAMILIES.clear();
        DEVICES.clear();
        SCENES.clear();
        CURRENT_FAMILY.clear();
        WATCHED.clear();
        PENDING.clear();
        sTask = null;
    }

    /**
     * Robolectric runs this method in place of the class's own static block. So that block does
     * not run here, and only the two callback-registry fields it would otherwise set are created.
     */
    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(SkyAIOTContract.class, "globalIndex", new AtomicLong(0));
        ReflectionHelpers.setStaticField(SkyAIOTContract.class, "globalCallbacks", new ConcurrentHashMap<Long, Object>());
    }

    @Implementation
    protected static String native_sdk_info() {
        // Returns the same fixed JSON on every call. Unlike the native library, it does not report
        // details of any loaded build.
        return "{\"name\":\"skyaiot\",\"version\":\"stand-in\"}";
    }

    @Implementation
    protected static synchronized String native_do_init(String uid, String token, String appKey, String appSecret, String params, long id) {
        sUid = uid == null ? "" : uid;
        sCallbackId = id;
        return result(0, "ok", null);
    }

    @Implementation
    protected static synchronized int native_is_init() {
        return sCallbackId != 0 ? 1 : 0;
    }

    @Implementation
    protected static synchronized int native_do_release() {
        sCallbackId = 0;
        sTask = null;
        return 1;
    }

    @Implementation
    protected static synchronized String native_watch_resources(String info) {
        for (String type : JSON.parseArray(info, String.class)) {
            if (WATCHED.add(type)) {
                sendResource(type, "");
            }
        }
        return result(0, "ok", null);
    }

    @Implementation
    protected static synchronized String native_cancel_watch_resources(String info) {
        WATCHED.removeAll(JSON.parseArray(info, String.class));
        return result(0, "ok", null);
    }

    @Implementation
    protected static synchronized String native_get_watch_resources_list() {
        return result(0, "ok", JSON.toJSONString(WATCHED));
    }

    @Implementation
    protected static synchronized String native_require_resource(final String type, final String commandId, byte operateType) {
        if (operateType == 0) {
            PENDING.add(new String[]{type, commandId});
        } else {
            sWorker.schedule(() -> {
                synchronized (ShadowSkyAIOTContract.class) {
                    sendResource(type, commandId);
                }
            }, ROUND_TRIP_MS, TimeUnit.MILLISECONDS);
        }
        return result(0, "ok", null);
    }

    @Implementation
    protected static synchronized String native_control_object(String type, String objectId, String operate, String commandId) {
        String error = sUid.isEmpty() ? "not logged in" : control(type, objectId, operate, commandId);
        final int code = error == null ? 0 : -1;
        final String msg = error == null ? "ok" : error;
        if ("bind_status".equals(type) && error != null) {
            post(id -> SkyAIOTContract.invoke_SkyAIOTCallback_on_resource_data(id, code, msg, type, "", commandId));
        } else if (!"bind_status".equals(type)) {
            post(id -> SkyAIOTContract.invoke_SkyAIOTCallback_on_control_result(id, code, msg, type, objectId, operate, commandId));
        }
        if (error == null) {
            changed();
        }
        return result(0, "ok", null);
    }

    @Implementation
    protected static synchronized String native_operate_task(String taskType, String operateType, String taskId, String data) {
        if (!WIFI_CONFIG.equals(taskType)) {
            return result(-1, "unknown task " + taskType, null);
        }
        if ("start".equals(operateType)) {
            sTask = JSON.parseObject(data);
            sTask.put("task_id", taskId == null || taskId.isEmpty() ? "task" + (++sNextId) : taskId);
            if (sTask.getString("device_ap") == null || sTask.getString("device_ap").isEmpty()) {
                sTask.put("step", "ssid_list");
                post(id -> SkyAIOTContract.invoke_SkyAIOTCallback_require_app_operate(id, "ssid_list", ""));
            } else {
                joinDeviceAp();
            }
        } else if ("stop".equals(operateType)) {
            sTask = null;
        }
        return result(0, "ok", null);
    }

    @Implementation
    protected static synchronized String native_on_event_data(String eventId, String event, String data) {
        if ("device-status-updated".equals(event) || "device-online-updated".equals(event)) {
            JSONObject update = JSON.parseObject(data);
            JSONObject device = DEVICES.get(update.getString("device_id"));
            if (device != null) {
                if (update.containsKey("online")) {
                    device.put("online", update.getBooleanValue("online"));
                }
                if (update.containsKey("status")) {
                    device.getJSONObject("status").putAll(update.getJSONObject("status"));
                }
                objectUpdated(device);
                changed();
            }
        }
        return result(0, "ok", null);
    }

    @Implementation
    protected static synchronized String native_on_app_status(String type, String data) {
        if ("account_info".equals(type)) {
            JSONObject account = JSON.parseObject(data);
            boolean complete = account.getString("uid") != null && account.getString("ak") != null;
            sUid = complete ? account.getString("uid") : "";
            changed();
        } else if ("ssid_list".equals(type) && sTask != null && "ssid_list".equals(sTask.getString("step"))) {
            List<String> ssids = JSON.parseArray(data, String.class);
            if (ssids.isEmpty()) {
                taskStatus("fail", "{\"code\":-4,\"msg\":\"no device access point\"}");
                sTask = null;
            } else {
                sTask.put("device_ap", ssids.get(0));
                joinDeviceAp();
            }
        } else if ("network_info".equals(type) && sTask != null) {
            JSONObject network = JSON.parseObject(data);
            if (network.getBooleanValue("is_connect")) {
                networkJoined(network.getString("ssid"));
            }
        }
        return result(0, "ok", null);
    }

    private static void joinDeviceAp() {
        String ap = sTask.getString("device_ap");
        sTask.put("step", "device_ap");
        taskStatus("progress", "{\"progress\":1,\"total\":3}");
        JSONObject wifi = new JSONObject(true);
        wifi.put("ssid", ap);
        wifi.put("password", ap.startsWith("skynj-") ? ap.split("-")[1] : "");
        post(id -> SkyAIOTContract.invoke_SkyAIOTCallback_require_app_operate(id, "connect_wifi", wifi.toJSONString()));
    }

    /**
     * On the device's access point the router's credentials go to the device; back on the router
     * the device is found on the LAN, bound to the current family when auto-bind was asked.
     */
    private static void networkJoined(String ssid) {
        if ("device_ap".equals(sTask.getString("step")) && ssid.equals(sTask.getString("device_ap"))) {
            sTask.put("step", "router");
            taskStatus("progress", "{\"progress\":2,\"total\":3}");
            JSONObject wifi = new JSONObject(true);
            wifi.put("ssid", sTask.getString("router_ssid"));
            wifi.put("password", sTask.getString("router_password"));
            post(id -> SkyAIOTContract.invoke_SkyAIOTCallback_require_app_operate(id, "connect_wifi", wifi.toJSONString()));
        } else if ("router".equals(sTask.getString("step")) && ssid.equals(sTask.getString("router_ssid"))) {
            String deviceId = sTask.getString("device_ap").replaceFirst("^(SKYLINK|skynj-)", "");
            JSONObject device = DEVICES.computeIfAbsent(deviceId, id -> newDevice(id, id));
            if (sTask.getBooleanValue("is_auto_bind") && !sUid.isEmpty() && CURRENT_FAMILY.get(sUid) != null) {
                device.put("owner", sUid);
                device.put("family_id", CURRENT_FAMILY.get(sUid));
            }
            taskStatus("progress", "{\"progress\":3,\"total\":3}");
            JSONObject extra = new JSONObject(true);
            extra.put("device_id", deviceId);
            extra.put("is_bind", device.get("owner") != null);
            taskStatus("success", extra.toJSONString());
            sTask = null;
            changed();
        }
    }

    private static void taskStatus(String status, String extra) {
        final String taskId = sTask.getString("task_id");
        post(id -> SkyAIOTContract.invoke_SkyAIOTCallback_on_task_status(id, WIFI_CONFIG, taskId, status, extra));
    }

    /**
     * Applies one control operation; returns the error, or null when it succeeded.
     */
    private static String control(String type, String objectId, String operate, String commandId) {
        JSONObject params = operate == null || !operate.trim().startsWith("{") ? new JSONObject(true) : JSON.parseObject(operate);
        JSONObject device = DEVICES.get(objectId);
        boolean mine = device != null && sUid.equals(device.getString("owner"));
        String current = CURRENT_FAMILY.get(sUid);
        switch (type) {
            case "control_device":
                if (!mine) {
                    return "no such device";
                }
                device.getJSONObject("status").putAll(params);
                objectUpdated(device);
                return null;
            case "unmark_new_device":
                if (!mine) {
                    return "no such device";
                }
                device.put("is_new", false);
                return null;
            case "bind_device":
                if (device != null && device.get("owner") != null && !mine) {
                    return "bound by another account";
                }
                if (current == null) {
                    return "no family";
                }
                device = DEVICES.computeIfAbsent(objectId, id -> newDevice(id, id));
                device.put("device_name", params.getString("userName") != null ? params.getString("userName") : device.getString("device_name"));
                device.put("owner", sUid);
                device.put("family_id", current);
                return null;
            case "bind_status":
                JSONArray statuses = new JSONArray();
                String ids = params.getString("array") != null ? params.getString("array") : params.getString("subDeviceIds");
                for (String id : ids == null ? new String[0] : ids.split(",")) {
                    JSONObject known = DEVICES.get(id.trim());
                    JSONObject status = new JSONObject(true);
                    status.put("device_id", id.trim());
                    status.put("status", known == null || known.get("owner") == null ? "unbound" : sUid.equals(known.getString("owner")) ? "bound" : "other");
                    statuses.add(status);
                }
                post(id -> SkyAIOTContract.invoke_SkyAIOTCallback_on_resource_data(id, 0, "ok", "bind_status", statuses.toJSONString(), commandId));
                return null;
            case "unbind_device":
            case "force_unbind_device":
                if (device == null || !(mine || "force_unbind_device".equals(type))) {
                    return "no such device";
                }
                device.remove("owner");
                device.remove("family_id");
                return null;
            case "set_current_family":
            case "edit_family":
            case "delete_family":
                JSONObject family = FAMILIES.get(objectId);
                if (family == null || !sUid.equals(family.getString("owner"))) {
                    return "no such family";
                }
                if ("set_current_family".equals(type)) {
                    CURRENT_FAMILY.put(sUid, objectId);
                } else if ("edit_family".equals(type)) {
                    family.put("family_name", params.getString("family_name") != null ? params.getString("family_name") : family.getString("family_name"));
                } else {
                    deleteFamily(objectId);
                }
                return null;
            case "add_family":
                String familyId = "family" + (++sNextId);
                JSONObject added = new JSONObject(true);
                added.put("family_id", familyId);
                added.put("family_name", params.getString("family_name") != null ? params.getString("family_name") : "家庭" + sNextId);
                added.put("owner", sUid);
                FAMILIES.put(familyId, added);
                CURRENT_FAMILY.putIfAbsent(sUid, familyId);
                return null;
            case "scene_manager":
                if (current == null) {
                    return "no family";
                }
                String sceneId = "scene" + (++sNextId);
                JSONObject scene = new JSONObject(true);
                scene.put("scene_id", sceneId);
                scene.put("scene_name", params.getString("scene_name") != null ? params.getString("scene_name") : "场景" + sNextId);
                scene.put("family_id", current);
                scene.put("is_new", true);
                SCENES.put(sceneId, scene);
                return null;
            case "control_sence":
            case "unmark_new_scene":
            case "edit_scene":
            case "delete_scene":
                JSONObject existing = SCENES.get(objectId);
                if (existing == null || !FAMILIES.containsKey(existing.getString("family_id"))
                        || !sUid.equals(FAMILIES.get(existing.getString("family_id")).getString("owner"))) {
                    return "no such scene";
                }
                if ("unmark_new_scene".equals(type)) {
                    existing.put("is_new", false);
                } else if ("edit_scene".equals(type) && params.getString("scene_name") != null) {
                    existing.put("scene_name", params.getString("scene_name"));
                } else if ("delete_scene".equals(type)) {
                    SCENES.remove(objectId);
                }
                return null;
            default:
                return "unsupported object_type " + type;
        }
    }

    private static void deleteFamily(String familyId) {
        FAMILIES.remove(familyId);
        SCENES.values().removeIf(scene -> familyId.equals(scene.getString("family_id")));
        for (JSONObject device : DEVICES.values()) {
            if (familyId.equals(device.getString("family_id"))) {
                device.remove("owner");
                device.remove("family_id");
            }
        }
        if (familyId.equals(CURRENT_FAMILY.get(sUid))) {
            CURRENT_FAMILY.remove(sUid);
            for (JSONObject family : FAMILIES.values()) {
                if (sUid.equals(family.getString("owner"))) {
                    CURRENT_FAMILY.put(sUid, family.getString("family_id"));
                    break;
                }
            }
        }
    }

    private static JSONObject newDevice(String id, String name) {
        JSONObject device = new JSONObject(true);
        device.put("device_id", id);
        device.put("device_name", name);
        device.put("device_type", "wifi");
        device.put("is_new", true);
        device.put("online", true);
        device.put("status", new JSONObject(true));
        return device;
    }

    /**
     * The current data of a resource; null for a resource this library does not know.
     */
    private static String resource(String type) {
        String current = CURRENT_FAMILY.get(sUid);
        JSONArray list = new JSONArray();
        switch (type) {
            case "family_list":
            case "home_status":
                for (JSONObject family : FAMILIES.values()) {
                    if (sUid.equals(family.getString("owner"))) {
                        JSONObject item = new JSONObject(true);
                        item.put("family_id", family.getString("family_id"));
                        item.put("family_name", family.getString("family_name"));
                        if ("family_list".equals(type)) {
                            item.put("is_current", family.getString("family_id").equals(current));
                        } else {
                            int count = 0;
                            int online = 0;
                            for (JSONObject device : DEVICES.values()) {
                                if (item.getString("family_id").equals(device.getString("family_id"))) {
                                    count++;
                                    online += device.getBooleanValue("online") ? 1 : 0;
                                }
                            }
                            item.put("device_count", count);
                            item.put("online_count", online);
                        }
                        list.add(item);
                    }
                }
                return list.toJSONString();
            case "current_family":
                return current == null ? "{}" : FAMILIES.get(current).toJSONString();
            case "device_list":
                for (JSONObject device : DEVICES.values()) {
                    if (current != null && current.equals(device.getString("family_id"))) {
                        list.add(withStatusText(device));
                    }
                }
                return list.toJSONString();
            case "scene_list":
                for (JSONObject scene : SCENES.values()) {
                    if (current != null && current.equals(scene.getString("family_id"))) {
                        list.add(scene);
                    }
                }
                return list.toJSONString();
            case "discovery_device_list":
                for (JSONObject device : DEVICES.values()) {
                    if (device.get("owner") == null) {
                        JSONObject item = new JSONObject(true);
                        item.put("device_id", device.getString("device_id"));
                        item.put("device_name", device.getString("device_name"));
                        item.put("device_type", device.getString("device_type"));
                        list.add(item);
                    }
                }
                return list.toJSONString();
            default:
                return null;
        }
    }

    private static JSONObject withStatusText(JSONObject device) {
        JSONObject item = new JSONObject(new LinkedHashMap<>(device));
        item.remove("owner");
        item.put("status", device.getJSONObject("status").toJSONString());
        return item;
    }

    private static void sendResource(String type, String commandId) {
        String data = resource(type);
        final int code = data == null ? -1 : sUid.isEmpty() && !"discovery_device_list".equals(type) ? -2 : 0;
        final String msg = code == 0 ? "ok" : code == -1 ? "unknown resource " + type : "not logged in";
        final String sent = code == 0 ? data : "";
        post(id -> SkyAIOTContract.invoke_SkyAIOTCallback_on_resource_data(id, code, msg, type, sent, commandId));
    }

    private static void objectUpdated(JSONObject device) {
        final String deviceId = device.getString("device_id");
        final String data = withStatusText(device).toJSONString();
        post(id -> SkyAIOTContract.invoke_SkyAIOTCallback_on_object_updated(id, "device", deviceId, data));
    }

    /**
     * After a change every watched resource is sent again, and the requests waiting for a change
     * are answered.
     */
    private static void changed() {
        for (String type : WATCHED) {
            sendResource(type, "");
        }
        for (String[] pending : PENDING) {
            sendResource(pending[0], pending[1]);
        }
        PENDING.clear();
    }

    /**
     * Calls back on the library's thread with the id registered in do_init; nothing after release.
     */
    private static void post(LongConsumer callback) {
        final long id = sCallbackId;
        if (id != 0) {
            sWorker.execute(() -> callback.accept(id));
        }
    }

    private static String result(int code, String msg, String data) {
        JSONObject result = new JSONObject(true);
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        return result.toJSONString();
    }
}
