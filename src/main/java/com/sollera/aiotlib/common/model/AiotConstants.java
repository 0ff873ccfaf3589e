/*
 * String keys shared across the library: a default time value, names of control channels for
 * requests such as device and scene lists, family selection, Wi-Fi setup and device control, and
 * names of pushed events such as status and count updates, media playback and authorization
 * results. Control channel names use lowercase words joined by underscores, while event names use
 * hyphens. Code that sends or receives these must use exactly the same string, since a near miss
 * matches nothing.
 */
package com.sollera.aiotlib.common.model;

public class AiotConstants {
    /**
     * The time part uses hyphens rather than colons, so any parser for this value needs a matching
     * pattern.
     */
    public final static String DEFAULT_TIME = "2019-01-01 00-00-00";

    //CTL通道名
    public final static String KEY_SSID_LIST = "ssid_list";
    public final static String KEY_CONNECT_WIFI = "connect_wifi";
    public final static String KEY_NETWORK_INFO = "network_info";
    /**
     * These three values are single bare words, unlike the underscored names around them, so they
     * are easy to collide with other keys.
     */
    public final static String KEY_APCONFIG_PROGRESS = "progress";
    public final static String KEY_APCONFIG_SUCCESS = "success";
    public final static String KEY_APCONFIG_FAIL = "fail";
    public final static String KEY_HTTP_DEVCIE_LIST = "device_list";
    public final static String KEY_HTTP_SCENE_LIST = "scene_list";
    public final static String KEY_HTTP_HOME_STATUS = "home_status";
    public final static String KEY_HTTP_FAMILY_LIST = "family_list";
    public final static String KEY_HTTP_CURRENT_FAMILY = "current_family";
    public final static String KEY_HTTP_SET_CURRENT_FAMILY = "set_current_family";
    /**
     * Differs from EVENT_PUSH_DEVICE_NOTIFY only by an underscore instead of a hyphen; mixing the
     * two up fails without any error.
     */
    public final static String KEY_HTTP_DEVICE_NOTIFY = "device_notify";
    public final static String KEY_CANCEL_NEW_DEVICE_TAG = "unmark_new_device";
    public final static String KEY_CANCEL_NEW_SCENE_TAG = "unmark_new_scene";
    public final static String KEY_HANDEL_DEVICE = "device";
    public final static String KEY_HTTP_CONTROL_DEVICE = "control_device";
    public final static String KEY_HTTP_CONTROL_SENCE = "control_sence";
    public static final String KEY_ACCOUNT_INFO = "account_info";
    public static final String KEY_SKY_WIFI_CONFIG = "sky_wifi_config";
    public static final String KEY_DISCOVERY_DEVICE_LIST = "discovery_device_list";

    //推送通道名
    public static final String EVENT_PUSH_VOICE_COMMAND_RESULT = "voice-command-result";
    public static final String EVENT_PUSH_FAMILY_COUNT = "family-count-updated";
    public static final String EVENT_PUSH_DEVICE_COUNT = "device-count-updated";
    public static final String EVENT_PUSH_SCENE_COUNT = "scene-count-updated";
    public static final String EVENT_PUSH_AIOT_HOME_STATUS = "home-status-updated";
    public static final String EVENT_PUSH_DEVICE_ONLINE = "device-online-updated";
    public static final String EVENT_PUSH_DEVICE_STATUS = "device-status-updated";
    /**
     * Same words as KEY_HTTP_DEVICE_NOTIFY, but hyphenated.
     */
    public static final String EVENT_PUSH_DEVICE_NOTIFY = "device-notify";
    public static final String EVENT_PUSH_VIDEO = "play-video";
    public static final String EVENT_PUSH_TTS_MSG = "play-tts";
    public static final String EVENT_PUSH_VOICE_DEVICES_SYNC = "voice-devices-sync";
    public static final String EVENT_PUSH_MIDEA_AUTH_SUCCEED = "midea-auth-succeed";
    public static final String EVENT_PUSH_JD_AUTH_SUCCEED = "jd-auth-succeed";
    public static final String EVENT_PUSH_JD_AUTH_FAILED = "jd-auth-failed";
    public static final String EVENT_PUSH_DEVICE_ALERT = "device-alert";
    public static final String EVENT_PUSH_PLAY_STREAM_VIDEO = "play-stream-video";
    public static final String EVENT_PUSH_REPORT_CURRENT_MEDIA = "report-current-media";
    public static final String EVENT_PUSH_STOP_PLAY_STREAM_VIDEO = "stop-play-stream-video";

}
