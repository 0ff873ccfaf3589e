/*
 * One page of the user's orders, as getOrderList returns it for a page number. Each DataBeanX
 * summarises an order with its ids, status codes, invoice_url and payment info, plus the product's
 * name, icon and total.
 */
package com.selsarix.smartmall.data.mobile.data;

import java.util.List;

/**
 * A page of the user's orders.
 */
public class OrderResult extends BaseResult<List<OrderResult.DataBeanX>> {

    /**
     * Uses the same JSON key names as OrderDetailResult.DataBeanX for the fields they share.
     * Unlike that type, it is not Serializable and has setters, so a list entry can be changed in
     * place.
     */
    public static class DataBeanX {
        private int order_id;
        private String order_no;
        private int product_id;
        private int order_status;
        private String order_sub_status;
        private String invoice_url;
        /**
         * The shared OrderDetailResult.PaymentInfo type, so js_api_param is read the same way from
         * a list entry as from a detail.
         */
        private OrderDetailResult.PaymentInfo payment_info;
        private int order_type;
        private String product_name;
        private String product_icon;
        private String total_price;

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public int getProduct_id() {
            return product_id;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }

        public int getOrder_status() {
            return order_status;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public String getOrder_sub_status() {
            return order_sub_status;
        }

        public void setOrder_sub_status(String order_sub_status) {
            this.order_sub_status = order_sub_status;
        }

        public String getInvoice_url() {
            return invoice_url;
        }

        public void setInvoice_url(String invoice_url) {
            this.invoice_url = invoice_url;
        }

        public OrderDetailResult.PaymentInfo getPayment_info() {
            return payment_info;
        }

        public void setPayment_info(OrderDetailResult.PaymentInfo payment_info) {
            this.payment_info = payment_info;
        }

        public int getOrder_type() {
            return order_type;
        }

        public void setOrder_type(int order_type) {
            this.order_type = order_type;
        }

        /**
         * product_name, product_icon and total_price have getters only, unlike the fields above
         * them.
         */
        public String getProduct_name() {
            return product_name;
        }

        public String getProduct_icon() {
            return product_icon;
        }

        public String getTotal_price() {
            return total_price;
        }
    }
}
