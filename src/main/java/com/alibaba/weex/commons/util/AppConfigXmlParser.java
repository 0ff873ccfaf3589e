/*
 * Loads res/xml/app_config.xml, looked up by name at run time, and copies each preference tag's
 * name and value into an AppPreferences that getPreferences hands out. parse must run before the
 * preferences hold anything.
 */
package com.alibaba.weex.commons.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the &lt;preference name="..." value="..."/&gt; entries of res/xml/app_config.xml.
 */
public class AppConfigXmlParser {
    private static final String TAG = "AppConfigXmlParser";
    private final AppPreferences mPreferences = new AppPreferences();

    public AppPreferences getPreferences() {
        return mPreferences;
    }

    public void parse(Context context) {
        int id = context.getResources().getIdentifier("app_config", "xml", context.getPackageName());
        // getIdentifier returns 0 when the resource is absent. Nothing is read, and every lookup
        // then returns its default.
        if (id == 0) {
            Log.e(TAG, "res/xml/app_config.xml is missing");
            return;
        }
        // try-with-resources closes the parser even when reading fails.
        try (XmlResourceParser xml = context.getResources().getXml(id)) {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                // A preference tag counts at any depth. A missing attribute yields null, and a
                // later tag with the same name overwrites an earlier one.
                if (event == XmlPullParser.START_TAG && "preference".equals(xml.getName())) {
                    mPreferences.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            // Preferences read before the failure are kept.
            Log.e(TAG, "parse app_config failed", e);
        }
    }
}
