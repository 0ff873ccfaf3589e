/*
 * Page of TV apps: the page number, the total, and the TvAppModel entries under result.
 */
package com.selsarix.smartscreen.data.app;

import java.util.List;

public class TvAppListResp {

    /**
     * page : 1
     * total : 1
     * result : [{"isSystemApp":0,"appName":"kadaw","pkgName":"com.selsarix.e2eplogger","versionName":"1.7.1-daily","mainActivity":"com.selsarix.e2eplogger.MainActivity","versionCode":0,"hasUpdate":false,"usedTimes":2,"flag":0,"coverUrl":""}]
     */

    public int page;
    public int total;
    public List<TvAppModel> result;
}
