/*
 * Stores and reads typed settings in the app-private "system_data" SharedPreferences file. Each
 * setter commits synchronously. Most methods catch any exception, print its stack trace and fall
 * back to a default value. getFactoryShareValue instead reads the "factory_data" preferences of
 * another installed package through a context created for that package.
 */
package com.elraro.system.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class SkyShareData {

	/**
	 * A null value returns early without touching the stored entry, so null cannot be used to
	 * clear a key. commit writes to disk before returning.
	 */
	public static void setSharedValue(Context context, String key, String value) {
		if (value == null) return;
		try {
			SharedPreferences.Editor editor = context.getSharedPreferences("system_data", Context.MODE_PRIVATE).edit();
			editor.putString(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" both when the key is absent and when the read throws, so callers cannot tell the
	 * two cases apart.
	 */
	public static String getSharedValue(Context context, String key) {
		String value = "";
		try {
			SharedPreferences settings = context.getSharedPreferences("system_data", Context.MODE_PRIVATE);
			value = settings.getString(key, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * The fallback depends on the path: a missing key yields -1 from getInt, while an exception
	 * (for example a ClassCastException when the key holds a non-int) leaves the initial 0.
	 */
	public static int getIntSharedValue(Context context, String key) {
		int value = 0;
		try {
			SharedPreferences settings = context.getSharedPreferences("system_data", Context.MODE_PRIVATE);
			value = settings.getInt(key, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static void setIntSharedValue(Context context, String key, int value) {
		try {
			SharedPreferences.Editor editor = context.getSharedPreferences("system_data", Context.MODE_PRIVATE).edit();
			editor.putInt(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing key and a failed read both give false. Use the three-argument overload to choose a
	 * different default for a missing key.
	 */
	public static boolean getBooleanSharedValue(Context context, String key) {
		boolean value = false;
		try {
			SharedPreferences settings = context.getSharedPreferences("system_data", Context.MODE_PRIVATE);
			value = settings.getBoolean(key, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * defaultval only covers a missing key. If the read throws, the result is still the initial
	 * false, even when defaultval is true.
	 */
	public static boolean getBooleanSharedValue(Context context, String key, boolean defaultval) {
		boolean value = false;
		try {
			SharedPreferences settings = context.getSharedPreferences("system_data", Context.MODE_PRIVATE);
			value = settings.getBoolean(key, defaultval);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static void setBooleanSharedValue(Context context, String key, boolean value) {
		try {
			SharedPreferences.Editor editor = context.getSharedPreferences("system_data", Context.MODE_PRIVATE).edit();
			editor.putBoolean(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every key in "system_data", including those written through any other setter here.
	 */
	public static void cleanShareValue(Context context) {
		try {
			SharedPreferences.Editor editor = context.getSharedPreferences("system_data", Context.MODE_PRIVATE).edit();
			editor.clear();
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only NameNotFoundException is caught. If the target package is not installed, the result is
	 * "".
	 */
	public static String getFactoryShareValue(Context context, String key) {
		String value = "";
		try {
			Context lContext = context.createPackageContext("com.obbetia.tvos.factory", Context.CONTEXT_RESTRICTED);
			// MODE_MULTI_PROCESS makes the preferences reload from disk, so values written by the
			// other package's process are picked up.
			SharedPreferences settings = lContext.getSharedPreferences("factory_data", Context.MODE_MULTI_PROCESS);
			value = settings.getString(key, "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * A missing key and a failed read both yield 0.
	 */
	public static long getLongSharedValue(Context context, String key) {
		long value = 0;
		try {
			SharedPreferences settings = context.getSharedPreferences("system_data", Context.MODE_PRIVATE);
			value = settings.getLong(key, 0l);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static void setLongSharedValue(Context context, String key, long value) {
		try {
			SharedPreferences.Editor editor = context.getSharedPreferences("system_data", Context.MODE_PRIVATE).edit();
			editor.putLong(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * A missing key and a failed read both yield 0f.
     */
    public static float getFloatSharedValue(Context context, String key) {
        float value = 0f;
        try {
            SharedPreferences settings = context.getSharedPreferences("system_data", Context.MODE_PRIVATE);
            value = settings.getFloat(key, 0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Like the other setters, this commits synchronously and only prints the exception if the
     * write fails.
     */
    public static void setFloatSharedValue(Context context, String key,float value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("system_data", Context.MODE_PRIVATE).edit();
            editor.putFloat(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
