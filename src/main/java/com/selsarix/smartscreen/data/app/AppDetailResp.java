package com.selsarix.smartscreen.data.app;

/**
 * Uses the same ret and msg envelope as the other app responses, carrying a single AppModel.
 */
public class AppDetailResp {
    /**
     * msg : SUCCESS
     * ret : 0
     * data : {}
     */

    public String msg;
    public int ret;
    public AppModel data;

}
