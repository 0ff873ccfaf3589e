/*
 * Paged app list response, where a status code and message wrap a data block. That block carries
 * the page number, the overall total, the count on this page and the apps themselves.
 */
package com.selsarix.smartscreen.data.app;

import java.util.List;

public class AppListResp {

    /**
     * msg : SUCCESS
     * ret : 0
     * data : {"page":1,"total":31,"count":30,"appList":[{"belong":0,"classCode":1,"appName":"盒安装","packageName":"com.selsarix.family.account","createTime":1589519631000,"totalUsedTimes":0,"appId":567,"versionNum":"1.0.0.3","total":31}]}
     */

    public String msg;
    public int ret;
    public AppListData data;

    /**
     * Page block; in the sample, a total of 31 with a count of 30 on page 1 means one more app
     * lies beyond the first page.
     */
    public static class AppListData {
        /**
         * page : 1
         * total : 31
         * count : 30
         * appList : [{"belong":0,"classCode":1,"appName":"盒安装","packageName":"com.selsarix.family.account","createTime":1589519631000,"totalUsedTimes":0,"appId":567,"versionNum":"1.0.0.3","total":31}]
         */

        public int page;
        public int total;
        public int count;
        public List<AppModel> appList;

    }
}
