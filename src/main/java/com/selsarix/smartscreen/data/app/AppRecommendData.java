/*
 * Recommendation entry that pairs what to display with what to do on selection. ShowInfo holds the
 * icon, title, download count and rating. OnClick holds the app id, package, version code and the
 * bywhat, dowhat and byvalue action descriptors.
 */
package com.selsarix.smartscreen.data.app;

public class AppRecommendData {

    /**
     * showInfo : {"title":"QQ浏览器","appDownloadCount":27142504,"grade":9.1}
     * onclick : {"appId":694,"packagename":"com.tencent.mtt","versioncode":"3936003","bywhat":"app","dowhat":"intent","byvalue":"selsarix_app_detail_twonav"}
     */

    public ShowInfo showInfo;
    public OnClick onclick;

    public static class ShowInfo {
        /**
         * title : QQ浏览器
         * appDownloadCount : 27142504
         * grade : 9.1
         */

        public String icon;
        public String title;
        public int appDownloadCount;
        /**
         * Rating is kept as a float, for example 9.1 in the sample.
         */
        public float grade;
    }

    public static class OnClick {
        /**
         * appId : 694
         * packagename : com.tencent.mtt
         * versioncode : 3936003
         * bywhat : app
         * dowhat : intent
         * byvalue : selsarix_app_detail_twonav
         */

        public int appId;
        /**
         * The package name key is all lower case, unlike the camel-case fields elsewhere, so it
         * matches JSON using that exact spelling.
         */
        public String packagename;
        public String versioncode;
        public String bywhat;
        public String dowhat;
        public String byvalue;
    }
}
