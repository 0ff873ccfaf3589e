package com.selsarix.smartmall.data.mobile.data;

import java.util.List;

/**
 * The mall's banner: each picture leads to a product.
 */
public class BannerResult extends BaseResult<List<BannerResult.DataBean>> {

    public static class DataBean {
        private String image_url;
        private String product_id;

        public String getImage_url() {
            return image_url;
        }

        public String getProduct_id() {
            return product_id;
        }
    }
}
