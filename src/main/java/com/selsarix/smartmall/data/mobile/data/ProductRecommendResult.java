/*
 * Recommended products as Gson parses them, with each field named after its JSON key.
 */
package com.selsarix.smartmall.data.mobile.data;

import java.util.List;

/**
 * Recommended products.
 */
public class ProductRecommendResult extends BaseResult<List<ProductRecommendResult.DataBean>> {

    /**
     * Also the payload of ProductDetailResult, so one product and a recommendation list share this
     * shape; every field, the id and prices included, is text.
     */
    public static class DataBean {
        private String product_id;
        private String product_title;
        private String product_price;
        private String product_discount_price;
        private String image_url;

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_title() {
            return product_title;
        }

        public String getProduct_price() {
            return product_price;
        }

        public String getProduct_discount_price() {
            return product_discount_price;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}
