/*
 * Payment implementation that performs no payment: payOrder only shows a short global toast saying
 * the feature is not supported, and never calls the listener.
 */
package com.selsarix.tvpi.module.mall.pay.cloud;

import android.app.Activity;

import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.tvpi.module.mall.pay.Pay;
import com.selsarix.tvpi.module.mall.pay.PayParams;

public class CloudPay implements Pay {

    @Override
    public void payOrder(Activity payActivity, PayParams payParams, PayListener payListener) {
        ToastUtils.getInstance().showGlobalShort("暂不支持");
    }
}
