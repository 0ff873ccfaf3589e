package app.jaltero.framework.extend.module;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers shared by eeui pages and modules.
 */
public class eeuiCommon {
    private static final Map<String, Object> sVariates = new HashMap<>();

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setVariate(String key, Object value) {
        sVariates.put(key, value);
    }

    /** A value kept for the app's lifetime under key, as a string ("" when unset). */
    public static String getVariateStr(String key) {
        Object value = sVariates.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
