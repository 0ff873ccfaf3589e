package com.obbetia.smartsystem.vhome;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import app.jaltero.framework.activity.PageActivity;
import app.jaltero.framework.extend.base.GlobalEventKeepModule;
import app.jaltero.framework.extend.bean.PageBean;

import java.util.Map;

/**
 * The Weex page for an ACTION_VIEW intent of category com.obbetia.vhome.android.intent.category.WEEX:
 * renders the intent's URL (file://assets/... for a page in the APK).
 */
public class WXPageActivity extends PageActivity {
    /** The orientation of the page on screen, "portrait" or "landscape", as JS asks for it. */
    public static String ori = "portrait";

    public static void fireGlobalEventCallbackKeep(String eventName, Map<String, Object> data) {
        GlobalEventKeepModule.fireGlobalEventCallbackKeep(eventName, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateOrientation(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation(newConfig);
    }

    private static void updateOrientation(Configuration config) {
        ori = config.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
    }

    @Override
    protected PageBean createPageInfo(Intent intent) {
        PageBean page = super.createPageInfo(intent);
        if (intent.getData() != null) {
            page.setUrl(intent.getData().toString());
        }
        return page;
    }
}
