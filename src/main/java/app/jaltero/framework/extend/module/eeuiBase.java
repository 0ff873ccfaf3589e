/*
 * Holds the app's eeui settings as a JSON object in the static Config. eeui.init fills it from
 * eeui/config.json, and lookups fall back to built-in defaults when a key is absent or nothing has
 * been loaded yet.
 */
package app.jaltero.framework.extend.module;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.utils.WXFileUtils;

/**
 * The app's eeui settings, read from assets/eeui/config.json.
 */
public class eeuiBase {
    public static String appName = "eeui";
    public static String appGroup = "EEUIApp";
    public static final Config config = new Config();

    public static class Config {
        private JSONObject mValues = new JSONObject();

        public void load(Context context) {
            String text = WXFileUtils.loadFileOrAsset("eeui/config.json", context);
            try {
                // No file gives an empty object. A parse failure is only logged, and mValues keeps
                // what it held before, which is empty on the first load.
                mValues = text == null ? new JSONObject() : JSON.parseObject(text);
            } catch (Exception e) {
                Log.e("eeuiBase", "bad eeui/config.json", e);
            }
        }

        public String getString(String key, String defaultValue) {
            String value = mValues.getString(key);
            return value != null ? value : defaultValue;
        }

        public String getHomePage() {
            // Read fresh on every call, so a later load changes where new pages point.
            return getString("homePage", "file://assets/eeui/pages/index.js");
        }

        /** The folder the home page lies in, where the app's other pages are found. */
        public String getBaseURL() {
            String home = getHomePage();
            return home.substring(0, home.lastIndexOf('/') + 1);
        }
    }
}
