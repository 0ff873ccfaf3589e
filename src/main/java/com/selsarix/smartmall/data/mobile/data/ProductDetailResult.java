package com.selsarix.smartmall.data.mobile.data;

/**
 * One product.
 */
public class ProductDetailResult extends BaseResult<ProductRecommendResult.DataBean> {
}
