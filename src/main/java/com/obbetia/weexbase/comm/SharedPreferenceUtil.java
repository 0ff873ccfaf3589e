/*
 * Stores and reads typed settings in one private SharedPreferences file named by PREFS_NAME,
 * through a single instance created on first use. Each setter writes one value and commits it at
 * once. Each getter falls back to the given default, or to -1 for the long variant, when the key
 * is missing or the read throws.
 */
package com.obbetia.weexbase.comm;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {


    public static final String PREFS_NAME = "SharedPreferenceUtil";

    private static SharedPreferenceUtil instance = null;

    SharedPreferences sp;
    /**
     * Created on the first write and reused for all later writes.
     */
    SharedPreferences.Editor editor;

    /**
     * The first caller's context opens the preferences file, and later contexts are ignored.
     */
    public static SharedPreferenceUtil getInstance(Context context) {
        if(instance == null) {
            instance = new SharedPreferenceUtil(context);
        }
        return instance;
    }

    private SharedPreferenceUtil(Context context) {
        sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setSettingParam(String paramName, boolean value) {
        if (editor == null)
            editor = sp.edit();
        editor.putBoolean(paramName, value);
        // commit writes synchronously, so the caller waits until the file is saved. Its result is
        // ignored.
        editor.commit();
    }

    public void setSettingParam(String paramName, String value) {
        if (editor == null)
            editor = sp.edit();
        editor.putString(paramName, value);
        editor.commit();
    }

    /**
     * Named differently from the other setters. It pairs with the one-argument getSettingParam
     * below, which reads a long.
     */
    public void setLongParam(String paramName, long value) {
        if (editor == null)
            editor = sp.edit();
        editor.putLong(paramName, value);
        editor.commit();
    }

    public void setSettingParam(String paramName, int value) {
        if (editor == null)
            editor = sp.edit();
        editor.putInt(paramName, value);
        editor.commit();
    }

    public void setSettingParam(String paramName, float value) {
        if (editor == null)
            editor = sp.edit();
        editor.putFloat(paramName, value);
        editor.commit();
    }

    public boolean getSettingParam(String paramName, boolean defaultValue) {
        boolean value;
        try {
            value = sp.getBoolean(paramName, defaultValue);
        } catch (Exception e) {
            // An exception here returns the default instead of failing; one example is the
            // ClassCastException thrown when the key holds a value of another type.
            value = defaultValue;
        }
        return value;
    }

    public String getSettingParam(String paramName, String defaultValue) {
        String value;
        try {
            value = sp.getString(paramName, defaultValue);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    public float getSettingParam(String paramName, float defaultValue) {
        float value;
        try {
            value = sp.getFloat(paramName, defaultValue);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    public int getSettingParam(String paramName, int defaultValue) {
        int value;
        try {
            value = sp.getInt(paramName, defaultValue);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Reads a long stored by setLongParam. It returns -1 when the key is missing or the read
     * fails, so a stored -1 cannot be told apart from either case.
     */
    public long getSettingParam(String paramName) {
        long value = -1;
        try {
            value = sp.getLong(paramName, -1);
        } catch (Exception e) {
            value = -1;
        }
        return value;
    }
}
