package com.selsarix.smartmall.data.mobile.data;

import java.util.List;

/**
 * The reasons offered for cancelling an order.
 */
public class OrderCancleResonResult extends BaseResult<List<String>> {
}
