package com.selsarix.smartmall.data.tv.data;

import com.selsarix.smartmall.data.mobile.data.BaseResult;

/**
 * A product's detail for the TV mall.
 */
public class DetailResult extends BaseResult<DetailResult.Product> {

    public static class Product {
        public String product_id;
        public String product_title;
        public String product_price;
        public String product_discount_price;
        public String image_url;
    }
}
