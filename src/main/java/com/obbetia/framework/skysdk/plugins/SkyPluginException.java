/*
 * A checked exception for plugin failures; its printStackTrace first prints the message, prefixed
 * with TAG, to standard output.
 */
package com.obbetia.framework.skysdk.plugins;

/**
 * 插件异常
 * <p>
 * 描述: 插件异常. <br>
 */
public class SkyPluginException extends Exception {
    private static final long serialVersionUID = -6363474196605949192L;
    /**
     * 默认打印
     */
    private static final String TAG = "SkyPluginException: ";

    /**
     * 构造函数
     *
     * @param str
     */
    public SkyPluginException(String str) {
        super(str);
    }

    @Override
    public void printStackTrace() {
        // The prefixed line goes to System.out and the normal trace then follows on System.err.
        System.out.println(TAG + getMessage());
        super.printStackTrace();
    }

}
