/*
 * Calls the TV mall API through a Retrofit client built in the test, aimed at a local MallServer
 * holding one product. An OkHttp interceptor copies the access token and each custom header from
 * an ICustomConfig onto every request, and FastJSON turns bodies into result objects. The test
 * reads a product, the recommendation list and an unknown product, whose error shows up in the
 * body's code.
 */
package com.selsarix.smartmall.data.tv.http;

import static org.junit.Assert.assertEquals;

import com.selsarix.smartmall.data.tv.data.DetailResult;
import com.selsarix.smartmall.data.tv.data.ICustomConfig;
import com.selsarix.smartmall.data.tv.data.RecommandResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import retrofit2.converter.fastjson.FastJsonConverterFactory;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import standin.server.MallServer;

@RunWith(RobolectricTestRunner.class)
public class ISmartMallRequestMethodTest {

    @Test
    public void theTvMallAsksProductsWithTheCallersHeaders() throws Exception {
        ICustomConfig config = new ICustomConfig() {
            @Override
            public Map<String, String> getCustomHeader() {
                return Collections.singletonMap("screen", "tv");
            }

            @Override
            public String getAccessToken() {
                return "mall-token";
            }
        };
        // try-with-resources closes the server even when an assertion fails.
        try (MallServer server = new MallServer()) {
            server.addProduct("p1", "电视支架", "99.00");
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                // header replaces any value of the same name, so the config's values override
                // whatever the request already carried.
                okhttp3.Request.Builder request = chain.request().newBuilder().header("access_token", config.getAccessToken());
                config.getCustomHeader().forEach(request::header);
                return chain.proceed(request.build());
            }).build();
            ISmartMallRequestMethod mall = new Retrofit.Builder().baseUrl(server.url()).client(client)
                    .addConverterFactory(FastJsonConverterFactory.create()).build().create(ISmartMallRequestMethod.class);

            DetailResult detail = mall.getDetail("p1").execute().body();
            assertEquals(200, detail.getCode());
            assertEquals("电视支架", detail.getData().product_title);
            RecommandResult recommend = mall.getRecommend().execute().body();
            assertEquals("99.00", recommend.getData().get(0).product_price);
            // An unknown product still yields a parsed body, with 404 in its code field.
            assertEquals(404, mall.getDetail("p9").execute().body().getCode());
        }
    }
}
