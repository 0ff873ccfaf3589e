/*
 * Wraps one app-private SharedPreferences file, named by SETTING, in static typed getters and
 * setters, so callers store and read values by key without handling an Editor. Every write goes
 * through apply, which updates the in-memory map at once and writes to disk in the background, so
 * a read right after a write in the same process sees the new value. Readers return a fixed
 * default when a key is absent: an empty string, -1 or false, except readSetting, which returns
 * null. clearPreference alone takes a file name, so it can clear any preferences file and not only
 * this one.
 */
package com.obbetia.smartsystem.vhome.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShpereUtils {
    /**
     * Name of the preferences file used by every method here except clearPreference; renaming it
     * leaves values saved under the old name unreadable.
     */
    private final static String SETTING = "setting";

    /**
     * putContent and getContent delegate to putString and getString, so both pairs read and write
     * the same keys in the same file.
     */
    public static void putContent(Context mContext, String key, String value) {
        putString(mContext, key, value);
    }

    public static String getContent(Context mContext, String key) {
        return getString(mContext, key);
    }

    public static void putString(Context ctx, String key, String value) {
        SharedPreferences settings = ctx.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(Context ctx, String key) {
        SharedPreferences settings = ctx.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        // A missing key gives an empty string, so callers cannot tell an unset key from one stored
        // as empty; readSetting returns null in that case instead.
        return settings.getString(key, "");
    }

    public static void putInt(Context ctx, String key, int value) {
        SharedPreferences settings = ctx.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(Context ctx, String key) {
        SharedPreferences settings = ctx.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        // Absent keys return -1, so a stored -1 looks the same as no value at all; getLong and
        // getFloat follow the same rule.
        return settings.getInt(key, -1);
    }

    public static void putLong(Context ctx, String key, long value) {
        SharedPreferences settings = ctx.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(Context ctx, String key) {
        SharedPreferences settings = ctx.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        return settings.getLong(key, -1);
    }

    public static void putFloat(Context ctx, String key, float value) {
        SharedPreferences settings = ctx.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static float getFloat(Context ctx, String key) {
        SharedPreferences settings = ctx.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        return settings.getFloat(key, -1);
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        SharedPreferences settings = ctx.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context ctx, String key) {
        SharedPreferences settings = ctx.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        // An unset flag reads as false.
        return settings.getBoolean(key, false);
    }

    public static void remove(Context ctx, String key) {
        SharedPreferences settings = ctx.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        settings.edit().remove(key).apply();
    }

    public static void putSetting(Context ctx, String key, String value) {
        SharedPreferences settings = ctx.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String readSetting(Context ctx, String key) {
        SharedPreferences settings = ctx.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        // Reads the same key space as getString, but the null default lets a caller detect a key
        // that was never written.
        return settings.getString(key, null);
    }

    /**
     * 清除配置信息
     *
     * @param key  键（传入null则删除所有内容）
     */
    public static void clearPreference(Context ctx, String name, String key) {
        // Opens the file given by name, not SETTING, so pass SETTING to clear this class's own
        // file. A non-null key removes only that entry, while null clears every entry, and apply
        // commits either change.
        SharedPreferences settings = ctx.getSharedPreferences(name,  Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        if (key != null) {
            edit.remove(key);
        } else {
            edit.clear();
        }
        edit.apply();
    }
}
