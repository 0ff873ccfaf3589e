/*
 * Acts as a static Java bridge to the native skyaiot library. do_init stores the caller's callback
 * in a map under a fresh id and hands that id to native code. The invoke_ methods then look up the
 * callback by id and forward each event to it. Every other call passes its arguments to a native
 * function and parses the JSON string it returns into a SkyAIOTResult. Callers need do_init to
 * register a callback before any id can resolve.
 */
package com.sollera.lib;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SkyAIOTContract implements Serializable {

    static {
        // Runs on first use of the class; if the library cannot be loaded, class initialization
        // fails with an error.
        System.loadLibrary("skyaiot");
    }

    /**
     * incrementAndGet starts from 0, so the first id issued is 1 and ids are never reused.
     */
    private static AtomicLong globalIndex = new AtomicLong(0);
    /**
     * Entries stay in the map, strongly held, until free_callback removes them.
     */
    private static ConcurrentHashMap<Long, Object> globalCallbacks = new ConcurrentHashMap<Long, Object>();

    /**
     * After removal, the id no longer resolves to a callback in the invoke_ methods.
     */
    public static void free_callback(long id) {
        globalCallbacks.remove(id);
    }

    public static String sdk_info() {
        return native_sdk_info();
    }

    private static native String native_sdk_info();

    public static SkyAIOTResult do_init(String uid, String token, String app_key, String app_secret, String params, SkyAIOTCallback skyAIOTCallback) {
        // Each call registers a new id, even when the same callback is passed again, and earlier
        // entries remain until they are freed.
        long id = globalIndex.incrementAndGet();
        globalCallbacks.put(id, skyAIOTCallback);
        String result = native_do_init(uid, token, app_key, app_secret, params, id);
        // fastjson maps the returned JSON's code, msg and data keys onto the public fields; for
        // example {"code":0,"msg":"ok","data":"x"} yields code 0.
        return JSON.parseObject(result, SkyAIOTResult.class);
    }

    private static native String native_do_init(String uid, String token, String app_key, String app_secret, String params, long id);

    public static boolean is_init() {
        int result = native_is_init();
        // Any positive native value counts as initialized; zero or negative counts as not
        // initialized.
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }

    private static native int native_is_init();

    public static boolean do_release() {
        // As with is_init, only a positive native value means true.
        return native_do_release() > 0;
    }

    private static native int native_do_release();

    public static void invoke_SkyAIOTCallback_require_app_operate(long id, String require_type, String operate_data) {
        // Each invoke_ method resolves the id given to do_init back to its callback and forwards
        // the arguments unchanged.
        SkyAIOTCallback aiotCallback = (SkyAIOTCallback) globalCallbacks.get(id);
        aiotCallback.require_app_operate(require_type, operate_data);
    }

    public static void invoke_SkyAIOTCallback_on_object_updated(long id, String object_type, String device_id, String data) {
        SkyAIOTCallback aiotCallback = (SkyAIOTCallback) globalCallbacks.get(id);
        aiotCallback.on_object_updated(object_type, device_id, data);
    }

    public static void invoke_SkyAIOTCallback_on_resource_data(long id, int code, String msg, String resource_type, String data, String commandId) {
        SkyAIOTCallback aiotCallback = (SkyAIOTCallback) globalCallbacks.get(id);
        aiotCallback.on_resource_data(code, msg, resource_type, data, commandId);
    }

    public static void invoke_SkyAIOTCallback_on_task_status(long id, String task_type, String task_id, String task_status, String extra) {
        SkyAIOTCallback aiotCallback = (SkyAIOTCallback) globalCallbacks.get(id);
        aiotCallback.on_task_status(task_type, task_id, task_status, extra);
    }

    public static void invoke_SkyAIOTCallback_on_control_result(long id, int code, String msg, String object_type, String object_id, String operate, String commandId) {
        SkyAIOTCallback aiotCallback = (SkyAIOTCallback) globalCallbacks.get(id);
        aiotCallback.on_control_result(code, msg, object_type, object_id, operate, commandId);
    }


    public static SkyAIOTResult watch_resources(String[] resource_types) {
        // The array is sent as a JSON array string; for example {"a","b"} becomes ["a","b"].
        String result = native_watch_resources(JSON.toJSONString(resource_types));
        return JSON.parseObject(result, SkyAIOTResult.class);
    }

    private static native String native_watch_resources(String info);

    public static SkyAIOTResult cancel_watch_resources(String[] resource_types) {
        String result = native_cancel_watch_resources(JSON.toJSONString(resource_types));
        return JSON.parseObject(result, SkyAIOTResult.class);
    }

    private static native String native_cancel_watch_resources(String info);

    public static SkyAIOTResult get_watch_resources_list() {
        String result = native_get_watch_resources_list();
        return JSON.parseObject(result, SkyAIOTResult.class);
    }

    private static native String native_get_watch_resources_list();

    /**
     * operate_type is passed to native code as a raw byte, without checks.
     */
    public static SkyAIOTResult require_resource(String resource_type, String instance_id, byte operate_type) {
        String result = native_require_resource(resource_type, instance_id, operate_type);
        return JSON.parseObject(result, SkyAIOTResult.class);
    }

    private static native String native_require_resource(String resource_type, String instance_id, byte operate_type);

    public static SkyAIOTResult control_object(String object_type, String device_id, String operate, String commandId) {
        String result = native_control_object(object_type, device_id, operate, commandId);
        return JSON.parseObject(result, SkyAIOTResult.class);
    }

    private static native String native_control_object(String object_type, String device_id, String operate, String commandId);

    public static SkyAIOTResult operate_task(String task_type, String operate_type, String task_id, String operate_data) {
        String result = native_operate_task(task_type, operate_type, task_id, operate_data);
        return JSON.parseObject(result, SkyAIOTResult.class);
    }

    private static native String native_operate_task(String task_type, String operate_type, String task_id, String operate_data);

    public static SkyAIOTResult on_event_data(String event_type, String event_id, String data) {
        String result = native_on_event_data(event_type, event_id, data);
        return JSON.parseObject(result, SkyAIOTResult.class);
    }

    private static native String native_on_event_data(String event_type, String event_id, String data);

    /**
     * SkyAiotLibCallback uses this to return Wi-Fi scan results as a JSON array string.
     */
    public static SkyAIOTResult on_app_status(String status_type, String status_data) {
        String result = native_on_app_status(status_type, status_data);
        return JSON.parseObject(result, SkyAIOTResult.class);
    }

    private static native String native_on_app_status(String status_type, String status_data);

    public static SkyAIOTResult comm_sync_http(String info) {
        // info goes to native code unchanged, and the native result is parsed like every other
        // call.
        String result = native_comm_sync_http(info);
        return JSON.parseObject(result, SkyAIOTResult.class);
    }

    private static native String native_comm_sync_http(String info);
}
