package com.selsarix.tvpi.util;

import com.selsarix.publib.PublibHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Reports an event to the third-party statistics (Umeng).
 */
public class ReportUtil {

    public static void reportEventToThird(String eventId, Map<String, String> params) {
        MobclickAgent.onEvent(PublibHelper.getContext(), eventId, params);
    }
}
