package com.elraro.skylink.protocol;

interface ISkyLinkListener {

    /**
     * 打开监听
     */
    public void startListen();
    public boolean isListen();
    /**
     * 关闭监听
     */
    public void stopListen();

    /**
     * 设置要过滤的 MAC 地址
     * @param mac
     */
    public void setMacFilter(String mac);
    /**
     * 设置回调
     * @param callback
     */
    public void setCallback(SkyLinkCallback callback);


}
