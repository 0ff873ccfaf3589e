/*
 * Supplies custom header values and an access token, both implemented by the caller.
 */
package com.selsarix.smartmall.data.tv.data;

import java.util.Map;

public interface ICustomConfig {

    /**
     * 自定义参数
     */
    Map<String, String> getCustomHeader();


    /**
     * 商城token,调用者需要实现
     */
    String getAccessToken();
}
