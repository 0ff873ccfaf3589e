package com.selsarix.tvpi.util;

import com.selsarix.publib.PublibHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class ReportUtil {

    /**
     * Reports an event with its values to the third-party analytics service.
     */
    public static void reportEventToThird(String eventId, Map<String, String> values) {
        MobclickAgent.onEvent(PublibHelper.getContext(), eventId, values);
    }
}
