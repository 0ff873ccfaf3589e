package com.selsarix.smartmall.data.mobile.data;

import java.util.List;

/**
 * The steps a refund or return has passed, each with its time.
 */
public class OrderReturnMoneyInfoResult extends BaseResult<List<OrderReturnMoneyInfoResult.DataBean>> {

    /**
     * The step numbered step, or null when it has not been reached.
     */
    public DataBean getProcress(int step) {
        if (data != null) {
            for (DataBean bean : data) {
                if (bean.getOrder_return_process() == step) {
                    return bean;
                }
            }
        }
        return null;
    }

    public static class DataBean {
        private int order_return_process;
        private String time;

        public int getOrder_return_process() {
            return order_return_process;
        }

        public String getTime() {
            return time;
        }
    }
}
