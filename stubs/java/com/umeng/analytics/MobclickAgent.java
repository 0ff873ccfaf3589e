/* Stand-in for Umeng analytics (the served 9.5.x+ SDK fails the bytecode verifier under Robolectric; the service is Umeng's). */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Reports analytics to Umeng's service, which is not reachable here: each report is logged. */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onProfileSignIn(String provider, String id) {
        Log.d(TAG, "signIn " + provider + " " + id);
    }

    public static void onProfileSignOff() {
        Log.d(TAG, "signOff");
    }

    public static void setLocation(double latitude, double longitude) {
        Log.d(TAG, "location " + latitude + "," + longitude);
    }

    public static void reportError(Context context, String error) {
        Log.d(TAG, "error " + error);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.d(TAG, "event " + eventId + " " + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Log.d(TAG, "event " + eventId + " " + map + " " + value);
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "pageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "pageEnd " + page);
    }
}
