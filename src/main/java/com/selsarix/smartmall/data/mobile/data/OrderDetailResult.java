/*
 * Models one order as Gson parses it from the mall server's reply. There are no naming
 * annotations, so each field name is its JSON key, and renaming a field stops it being filled.
 * DataBeanX holds the order's ids, status codes and texts, buyer, product and price text, plus a
 * PaymentInfo and a CarrierInfo whose data lists the delivery steps. Every nested type is
 * Serializable, so the whole order can be serialized together, and a new nested type must be
 * Serializable too.
 */
package com.selsarix.smartmall.data.mobile.data;

import java.io.Serializable;
import java.util.List;

/**
 * One order in full: status, buyer, product, payment and delivery.
 */
public class OrderDetailResult extends BaseResult<OrderDetailResult.DataBeanX> {

    /**
     * Gson fills these fields by reflection; a key missing from the JSON leaves a String or object
     * field null and an int field 0.
     */
    public static class DataBeanX implements Serializable {
        private String order_status_msg;
        /**
         * order_id is the number that getOrderDetail, getOrderDeliver, cancel and confirm take,
         * while payment takes the text order_no.
         */
        private int order_id;
        private String order_no;
        /**
         * This is an int here but a String in ProductRecommendResult.DataBean, so getDetail needs
         * it converted with String.valueOf.
         */
        private int product_id;
        /**
         * For int fields Gson also accepts a JSON string of digits, such as "3"; any other text
         * fails the parse, which MobileRequestService reports through onError.
         */
        private int order_status;
        private String order_sub_status;
        private String order_sub_status_msg;
        private String invoice_url;
        /**
         * Uses the outer class's PaymentInfo, the same type that OrderResult's entries carry.
         */
        private PaymentInfo payment_info;
        private int order_type;
        /**
         * CarrierResult parses this same type as its whole payload.
         */
        private CarrierInfo carrier_info;
        private String full_address;
        private String user_phone;
        private String user_name;
        private String product_name;
        /**
         * Counts and prices stay as the text the server sent, so parse them before any arithmetic.
         */
        private String product_count;
        private String product_price;
        private String product_type;
        private String total_paid_carrier;
        private String total_price;
        private String order_date;
        private String payment_type;
        private String product_icon;
        private String order_down_time_str;
        private String carrier_down_time_str;

        public String getOrder_status_msg() {
            return order_status_msg;
        }

        public int getOrder_id() {
            return order_id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public int getProduct_id() {
            return product_id;
        }

        public int getOrder_status() {
            return order_status;
        }

        public String getOrder_sub_status() {
            return order_sub_status;
        }

        public String getOrder_sub_status_msg() {
            return order_sub_status_msg;
        }

        public String getInvoice_url() {
            return invoice_url;
        }

        public PaymentInfo getPayment_info() {
            return payment_info;
        }

        public int getOrder_type() {
            return order_type;
        }

        public CarrierInfo getCarrier_info() {
            return carrier_info;
        }

        public String getFull_address() {
            return full_address;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getProduct_count() {
            return product_count;
        }

        public String getProduct_price() {
            return product_price;
        }

        public String getProduct_type() {
            return product_type;
        }

        public String getTotal_paid_carrier() {
            return total_paid_carrier;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getOrder_date() {
            return order_date;
        }

        public String getPayment_type() {
            return payment_type;
        }

        public String getProduct_icon() {
            return product_icon;
        }

        public String getOrder_down_time_str() {
            return order_down_time_str;
        }

        public String getCarrier_down_time_str() {
            return carrier_down_time_str;
        }

        /**
         * data is null when the reply has no data array, so check it before iterating.
         */
        public static class CarrierInfo implements Serializable {
            private String name;
            private String nu;
            private String ischeck;
            private List<DataBean> data;

            public String getName() {
                return name;
            }

            public String getNu() {
                return nu;
            }

            public String getIscheck() {
                return ischeck;
            }

            public List<DataBean> getData() {
                return data;
            }

            /**
             * One step of the delivery; time is "yyyy-MM-dd HH:mm:ss".
             */
            public static class DataBean implements Serializable {
                private String context;
                private String time;
                private String ftime;

                public String getContext() {
                    return context;
                }

                /**
                 * The only setter in this file; it lets a step's text be replaced after parsing.
                 */
                public void setContext(String context) {
                    this.context = context;
                }

                public String getTime() {
                    return time;
                }

                public String getFtime() {
                    return ftime;
                }
            }
        }
    }

    /**
     * How to pay an order: js_api_param is what the pay service takes.
     */
    public static class PaymentInfo implements Serializable {
        /**
         * Null when the reply has no data object, so check it before reading js_api_param.
         */
        private PayData data;

        public PayData getData() {
            return data;
        }

        public static class PayData implements Serializable {
            private String js_api_param;

            public String getJs_api_param() {
                return js_api_param;
            }
        }
    }
}
