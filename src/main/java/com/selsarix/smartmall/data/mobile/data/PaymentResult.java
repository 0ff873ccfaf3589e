package com.selsarix.smartmall.data.mobile.data;

/**
 * Whether the order has been paid.
 */
public class PaymentResult extends BaseResult<Object> {
    private boolean state;

    public boolean isState() {
        return state;
    }
}
