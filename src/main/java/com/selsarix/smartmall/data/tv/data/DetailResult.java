package com.selsarix.smartmall.data.tv.data;

import com.selsarix.smartmall.data.mobile.data.BaseResult;
import com.selsarix.smartmall.data.mobile.data.ProductRecommendResult;

/**
 * A product's detail for the TV mall.
 */
public class DetailResult extends BaseResult<ProductRecommendResult.DataBean> {
}
