/*
 * Retrofit endpoint definitions with two GET calls: one with no parameters for recommendations,
 * and one for a single product's detail that sends the id as the product_id query parameter. Both
 * paths resolve against the Retrofit base URL.
 */
package com.selsarix.smartmall.data.tv.http;

import com.selsarix.smartmall.data.tv.data.DetailResult;
import com.selsarix.smartmall.data.tv.data.RecommandResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ISmartMallRequestMethod {

    //智能推荐
    @GET("index_recommend")
    Call<RecommandResult> getRecommend();

    //商品详情
    @GET("tv_product_detail")
    Call<DetailResult> getDetail(
            @Query("product_id") String id
    );

}
