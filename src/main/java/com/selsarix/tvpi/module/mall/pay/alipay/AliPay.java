package com.selsarix.tvpi.module.mall.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.selsarix.tvpi.module.mall.pay.Pay;
import com.selsarix.tvpi.module.mall.pay.PayParams;

import java.util.Map;

/**
 * Pays through the AliPay SDK off the main thread; resultStatus "9000" is paid, any other status is
 * reported with its memo. The listener hears on the main thread.
 */
public class AliPay implements Pay {

    @Override
    public void payOrder(final Activity payActivity, final PayParams payParams, final PayListener payListener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(payActivity).payV2(payParams.getOrderInfo(), true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String status = result.get("resultStatus");
                        if ("9000".equals(status)) {
                            payListener.onSuccess();
                        } else {
                            payListener.onFail(status, result.get("memo"));
                        }
                    }
                });
            }
        }).start();
    }
}
