/*
 * Builds reply objects carrying status, errorCode, an optional message and a data map; the
 * factories set the status and code, then put or setData fill data fluently.
 */
package com.obbetia.filesystemmanager;

import java.util.HashMap;
import java.util.Map;

public final class CommonResult {
    private Map<String, Object> data;
    private int errorCode;
    private String message;
    private String status;

    public static CommonResult success() {
        CommonResult result = new CommonResult();
        result.status = "success";
        result.errorCode = 0;
        return result;
    }

    public static CommonResult fail(int errorCode, String message) {
        CommonResult result = new CommonResult();
        result.status = "error";
        result.errorCode = errorCode;
        result.message = message;
        return result;
    }

    public CommonResult put(String key, Object value) {
        // The map is created on first use, so a result that never receives data keeps data null.
        if (data == null) data = new HashMap<>();
        data.put(key, value);
        return this;
    }

    /**
     * Replaces the map outright; later put calls write into the supplied map, or into a fresh one
     * if null was passed.
     */
    public CommonResult setData(Map<String, Object> data) {
        this.data = data;
        return this;
    }
}
