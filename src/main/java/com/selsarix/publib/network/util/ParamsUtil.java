package com.selsarix.publib.network.util;

import java.util.HashMap;
import java.util.Map;

public class ParamsUtil {
    /**
     * The TV's current signal source, once known.
     */
    public static String tv_source;

    /**
     * The query of a content-server request: the given parameters.
     */
    public static Map<String, Object> getQueryMap(HashMap<String, Object> map) {
        return new HashMap<>(map);
    }
}
