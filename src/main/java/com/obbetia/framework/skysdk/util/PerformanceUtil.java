/*
 * Decides once per process whether the device counts as high-performance, caching the answer in a
 * static field. The first isHighPerformance call reads a versioned system property. When that
 * property is absent or unusable, it classifies by total memory and writes the result back to the
 * property so later processes reuse it.
 */
package com.obbetia.framework.skysdk.util;

import android.os.Build;
import android.text.TextUtils;

import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;

public class PerformanceUtil {
    private static final String PROPERTY_NAME = "persist.sys.performance";
    /**
     * -1 means not yet decided; any other value is the cached result.
     */
    private static int performance = -1;  //sdk初始化性能标记，默认未初始化，随后进入初始化流程。
    private static final int LOW_PERFORMANCE = 0;  //低性能
    private static final int HIGH_PERFORMANCE = 10;  //高性能

    private static final int VERSION_2 = 1;  //性能标记版本2

    public static boolean isHighPerformance() {
        if(performance == -1) {
            initDevicePerformance();
        }
        // Only exactly 10 counts as high, so a property value such as 5 counts as not high.
        return performance == HIGH_PERFORMANCE;
    }

    /**
     * 初始化性能，优先通过性能标记属性获取。若属性值不存在，则按内存大小判定，并标记结果在性能标记属性
     */
    private static void initDevicePerformance() {
        performance = getPerformanceProperty();

        if(performance == -1) {  //若属性不存在，则按内存判定
            performance = getDevicePerformanceByMemory();
            try {  //标记结果在性能属性中
                // Stored as "1:10" or "1:0". A failed write is only printed; the in-memory value
                // still holds for this process.
                SkySystemProperties.setProperty(PROPERTY_NAME, VERSION_2 + ":" + performance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从性能标记属性获取
     * @return
     */
    private static int getPerformanceProperty() {
        int ret = -1;
        String value;
        try {
            value = SkySystemProperties.getProperty(PROPERTY_NAME);
        } catch (Exception e) {
            return ret;
        }

        if (!TextUtils.isEmpty(value)) {
            try {
                String[] values = value.split(":");
                // Example: "1:10" splits into version 1 and value 10; version 1 passes the check,
                // so 10 is returned. Input such as "abc" or "1:x" yields -1, the second via the
                // catch.
                if(values != null && values.length == 2) {  //格式：<版本号>:<性能值>
                    int version = Integer.valueOf(values[0]);
                    int perf = Integer.valueOf(values[1]);
                    if(version >= VERSION_2) {  //只取当前版本号或更新版本的值
                        ret = perf;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    private static int getDevicePerformanceByMemory() {
        long memorySize = SkySystemUtil.getTotalMemory();
        boolean isHighPer;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Example: a reading of 1200 is low on Android O and later, where the threshold is
            // 1536, but high on earlier releases, where it is 1024.
            isHighPer = memorySize > 1024 + 512;
        } else {
            isHighPer = memorySize > 1024;
        }
        return isHighPer ? HIGH_PERFORMANCE : LOW_PERFORMANCE;
    }
}
