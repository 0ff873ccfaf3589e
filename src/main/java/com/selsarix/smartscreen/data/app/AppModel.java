package com.selsarix.smartscreen.data.app;

/**
 * One app of the app store lists, keyed as in AppListResp's sample.
 */
public class AppModel {
    public int belong;
    public int classCode;
    public String appName;
    public String packageName;
    public long createTime;
    public int totalUsedTimes;
    public int appId;
    public String versionNum;
    public int total;
}
