/*
 * Contract for paying an order from an activity, with the outcome reported through a listener's
 * success or fail callback.
 */
package com.selsarix.tvpi.module.mall.pay;

import android.app.Activity;

public interface Pay {

    void payOrder(Activity payActivity, PayParams payParams, PayListener payListener);

    interface PayListener {
        void onSuccess();
        void onFail(String code, String errMsg);
    }

}
