/*
 * Response wrapper holding a status code, a message and a list of app recommendations.
 */
package com.selsarix.smartscreen.data.app;

import java.util.List;

public class AppDetailRecommendResp {

    /**
     * ret : 0
     * msg : success
     */

    public int ret;
    public String msg;
    public List<AppRecommendData> data;
}
