package com.selsarix.tvpi.module.mall.pay;

import com.selsarix.tvpi.module.mall.pay.alipay.AliPay;
import com.selsarix.tvpi.module.mall.pay.cloud.CloudPay;
import com.selsarix.tvpi.module.mall.pay.weixin.WeiXinPay;

/**
 * The payment channel for a type name: "weixin", "cloud", otherwise AliPay.
 */
public class PayFactory {

    public static Pay createPay(String type) {
        if ("weixin".equals(type)) {
            return new WeiXinPay();
        } else if ("cloud".equals(type)) {
            return new CloudPay();
        }
        return new AliPay();
    }
}
