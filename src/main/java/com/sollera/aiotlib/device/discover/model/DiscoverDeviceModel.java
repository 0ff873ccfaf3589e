/*
 * Fetches the list of WiFi access-point patterns used for device discovery from a URL read from
 * the app's manifest meta-data. It keeps the raw response and a timestamp in a local cache.
 * getSmartDevicePattern writes the cache keys savePatternJson and savePatternTime, and
 * isSavePatternValid reads them so callers can skip the network while the copy is under a day old.
 * isSavePatternValid first requires the device clock to be past the start of 2019, and treats the
 * cache as stale otherwise.
 */
package com.sollera.aiotlib.device.discover.model;

import com.alibaba.fastjson.JSONObject;
import com.sollera.aiotlib.common.bean.DiscoverDeviceWifiPattern;
import com.sollera.aiotlib.common.http.HttpResponse;
import com.sollera.aiotlib.common.util.DataCacheUtil;
import com.sollera.aiotlib.common.util.DateUtil;
import com.sollera.aiotlib.common.util.EmptyUtils;
import com.sollera.aiotlib.common.util.LogUtil;
import com.sollera.aiotlib.common.util.MetaDataUtil;
import com.sollera.aiotlib.common.model.AiotAppData;
import com.net.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DiscoverDeviceModel {
    /**
     * Cache lifetime in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private final long VALID_TIME = 24 * 60 * 60 * 1000;

    /**
     * Manifest meta-data naming the cloud address of the AP patterns.
     */
    public static final String AP_PATTERN_URL = "com.sollera.aiotlib.AP_PATTERN_URL";

    public void getSmartDevicePattern(final HttpCallback callback) {
        // The request is asynchronous and onHttpFinish runs later. The callback fires only when
        // the request succeeds, the response code is 0 and the list is non-empty. Every other
        // outcome, including parse exceptions, is only logged, so callers get no failure signal.
        HttpUtil.httpGet(MetaDataUtil.<String>getMetaData(AiotAppData.getInstance().getContext(), AiotAppData.getInstance().getContext().getPackageName(), AP_PATTERN_URL), new HttpUtil.OnHttpListener() {
            @Override
            public void onHttpFinish(HttpUtil.SkyResponse response) {
                if (response.isOK()) {
                    try {
                        HttpResponse httpResponse = JSONObject.parseObject(response.data, HttpResponse.class);
                        if (httpResponse.getCode() == 0) {
                            List<DiscoverDeviceWifiPattern> apPatterns = httpResponse.getData();
                            if (apPatterns != null && apPatterns.size() > 0) {
                                // The time is stored as text in the same "yyyy-MM-dd HH-mm-ss"
                                // form that isSavePatternValid parses, so the two patterns must
                                // stay identical.
                                String currentDateStr = DateUtil.date2String(System.currentTimeMillis(), "yyyy-MM-dd HH-mm-ss");
                                DataCacheUtil.getInstance().putString("savePatternTime", currentDateStr);
                                // The whole response body is cached rather than just the list, so
                                // readers must parse it again as HttpResponse.
                                DataCacheUtil.getInstance().putString("savePatternJson", response.data);

                                if (EmptyUtils.isNotEmpty(callback)) {
                                    callback.onSuccess(apPatterns);
                                }

                                LogUtil.androidLog("获取配网模型成功");
                            } else {
                                LogUtil.androidLog("获取配网模型失败: ap pattern is empty!");
                            }
                        } else {
                            LogUtil.androidLog("获取配网模型失败: " + httpResponse.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.androidLog("获取配网模型失败: " + response.errorMsg);
                }
            }
        });
    }

    /**
     * 判断系统时间是否正确
     */
    public boolean isSystemTimeRight() {
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        // Formatting to seconds and parsing back drops milliseconds before the comparison with the
        // fixed start instant.
        String currentDate = simpleDateFormat.format(currentTimeMillis);
        //在startDate中设置起始的时间。
        String startDate = "2019-01-01 00-00-00";
        Date start = DateUtil.formatDate(startDate, "yyyy-MM-dd HH-mm-ss");
        Date now = DateUtil.formatDate(currentDate, "yyyy-MM-dd HH-mm-ss");
        //比较两个时间的大小，是在startDate之前还是startDate之后。
        int i = now.compareTo(start);//大于0比较大，不一定相差多大，反正这个方法可以比较时间与时间之间谁先谁后。
        // True only when the clock is strictly after 2019-01-01 00:00:00; a clock reset to 1970,
        // for example, gives false.
        return i > 0;
    }

    /**
     * 判断配网模型缓存是否有效
     */
    public boolean isSavePatternValid() {
        if (isSystemTimeRight()) {
            String initSavePatternTime = "2019-01-01 00-00-00";
            // This default is used only when cached JSON exists without a saved time.
            String staticSavePatternTime = DataCacheUtil.getInstance().getString("savePatternTime", initSavePatternTime);

            String staticSavePatternJson = DataCacheUtil.getInstance().getString("savePatternJson", "");

            // Without a cached body there is nothing to reuse, whatever time is stored.
            if (staticSavePatternJson.length() > 0) {
                // 判断当前时间差
                // 把指定时间转为Date对象
                Date endTime = DateUtil.formatDate(staticSavePatternTime, "yyyy-MM-dd HH-mm-ss");
                // 获取当前时间
                Date nowTime = DateUtil.formatDate(DateUtil.date2String(System.currentTimeMillis(), "yyyy-MM-dd HH-mm-ss"), "yyyy-MM-dd HH-mm-ss");
                // Example: saved at 10:00:00 and checked at 09:59:00 the next day gives 86,340,000
                // ms, within VALID_TIME, so the cache is valid. At 10:00:01 the difference is
                // 86,401,000 ms and the cache has expired. A saved time later than now gives a
                // negative difference, which also counts as valid.
                long diffTime = nowTime.getTime() - endTime.getTime();
                // 判断时间差，超过24小时，就要重新获取
                if (diffTime <= VALID_TIME) {   // 时间差24小时内正常取值
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Receives the non-empty pattern list after a successful fetch; it is not called on any
     * failure.
     */
    public interface HttpCallback {
        void onSuccess(List<DiscoverDeviceWifiPattern> list);
    }
}
