package com.selsarix.smartmall.data.mobile.data;

/**
 * The delivery of an order.
 */
public class CarrierResult extends BaseResult<OrderDetailResult.DataBeanX.CarrierInfo> {
}
