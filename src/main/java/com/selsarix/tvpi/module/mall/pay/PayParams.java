package com.selsarix.tvpi.module.mall.pay;

/**
 * What a payment channel needs to pay one order: the signed order string the mall server made.
 */
public class PayParams {
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
