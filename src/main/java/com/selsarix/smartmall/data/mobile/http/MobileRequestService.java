/*
 * Builds each request as either a GET with one query parameter or a POST with a form or multipart
 * body, adds the user's access token, and runs it on OkHttp's own threads. enqueue parses the body
 * with Gson into the class the public method names and posts the outcome through the main-thread
 * handler. No response, or an unparseable body on a 2xx status, gives code -1. An unparseable body
 * on any other status gives that status. init must run first, because getInstance returns the
 * field it sets.
 */
package com.selsarix.smartmall.data.mobile.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.selsarix.smartmall.data.api.HttpSubscribe;
import com.selsarix.smartmall.data.api.HttpThrowable;
import com.selsarix.smartmall.data.mobile.data.BaseResult;
import com.selsarix.smartmall.data.mobile.data.CarrierResult;
import com.selsarix.smartmall.data.mobile.data.OrderCancleResonResult;
import com.selsarix.smartmall.data.mobile.data.OrderDetailResult;
import com.selsarix.smartmall.data.mobile.data.OrderResult;
import com.selsarix.smartmall.data.mobile.data.OrderReturnMoneyInfoResult;
import com.selsarix.smartmall.data.mobile.data.OrderReturnMoneyRequest;
import com.selsarix.smartmall.data.mobile.data.PaymentResult;
import com.selsarix.smartmall.data.mobile.data.ProductDetailResult;
import com.selsarix.tvpi.module.login.UserInfoCenter;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The phone mall's HTTP API (setting "tvpi.mall.url"), on behalf of the signed-in user. Each
 * answer is handed to the subscriber on the main thread whatever its code; only a request that
 * gets no readable answer ends in onError.
 */
public class MobileRequestService {
    /**
     * Null until init runs.
     */
    private static MobileRequestService sInstance;
    /**
     * Subscriber calls are posted here, so they run on the main thread in the order they were
     * posted.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * One client serves all requests, so they share its connection pool and dispatcher.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    private final Gson mGson = new Gson();

    public static void init(Context context) {
        sInstance = new MobileRequestService();
    }

    public static MobileRequestService getInstance() {
        return sInstance;
    }

    /**
     * Read for every request and joined directly to the path, so the value must end with '/', and
     * a change applies to later calls.
     */
    public static String getBaseUrl() {
        return System.getProperty("tvpi.mall.url", "http://127.0.0.1:8093/");
    }

    public void getDetail(HttpSubscribe<ProductDetailResult> subscribe, String goodsId) {
        enqueue(get("product/detail", "product_id", goodsId), ProductDetailResult.class, subscribe);
    }

    public void getOrderList(HttpSubscribe<OrderResult> subscribe, int page) {
        enqueue(get("order/list", "page", String.valueOf(page)), OrderResult.class, subscribe);
    }

    public void getOrderDetail(HttpSubscribe<OrderDetailResult> subscribe, int orderId) {
        enqueue(get("order/detail", "order_id", String.valueOf(orderId)), OrderDetailResult.class, subscribe);
    }

    public void orderReturnMoneyInfo(HttpSubscribe<OrderReturnMoneyInfoResult> subscribe, int orderId) {
        enqueue(get("order/return_money_info", "order_id", String.valueOf(orderId)), OrderReturnMoneyInfoResult.class, subscribe);
    }

    public void orderReturnProductInfo(HttpSubscribe<OrderReturnMoneyInfoResult> subscribe, int orderId) {
        enqueue(get("order/return_product_info", "order_id", String.valueOf(orderId)), OrderReturnMoneyInfoResult.class, subscribe);
    }

    public void getOrderDeliver(HttpSubscribe<CarrierResult> subscribe, int orderId) {
        enqueue(get("order/deliver", "order_id", String.valueOf(orderId)), CarrierResult.class, subscribe);
    }

    /**
     * A null reason is sent as an empty reason field rather than left out.
     */
    public void cancletOrderNew(HttpSubscribe<BaseResult> subscribe, int orderId, String reason) {
        enqueue(post("order/cancel", new FormBody.Builder().add("order_id", String.valueOf(orderId))
                .add("reason", reason == null ? "" : reason).build()), BaseResult.class, subscribe);
    }

    public void confirmOrderNew(HttpSubscribe<BaseResult> subscribe, int orderId) {
        enqueue(post("order/confirm", new FormBody.Builder().add("order_id", String.valueOf(orderId)).build()),
                BaseResult.class, subscribe);
    }

    /**
     * Asks whether the order with this number has been paid.
     */
    public void payment(HttpSubscribe<PaymentResult> subscribe, String orderNo) {
        enqueue(post("order/payment", new FormBody.Builder().add("order_no", orderNo == null ? "" : orderNo).build()),
                PaymentResult.class, subscribe);
    }

    public void getCancleReason(HttpSubscribe<OrderCancleResonResult> subscribe, int type) {
        enqueue(get("order/cancel_reason", "type", String.valueOf(type)), OrderCancleResonResult.class, subscribe);
    }

    /**
     * Refund and return build the same body and differ only in path.
     */
    public void orderReturnMoney(HttpSubscribe<BaseResult> subscribe, OrderReturnMoneyRequest request, List<File> images) {
        enqueue(post("order/return_money", multipart(request, images)), BaseResult.class, subscribe);
    }

    public void orderReturnProduct(HttpSubscribe<BaseResult> subscribe, OrderReturnMoneyRequest request, List<File> images) {
        enqueue(post("order/return_product", multipart(request, images)), BaseResult.class, subscribe);
    }

    /**
     * The application's fields as form parts, then each picture as an "images" file part.
     */
    private RequestBody multipart(OrderReturnMoneyRequest request, List<File> images) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Gson leaves null String fields out of the tree, so they add no part; ints become their
        // decimal text, e.g. return_number 2 gives "2".
        for (Map.Entry<String, JsonElement> field : mGson.toJsonTree(request).getAsJsonObject().entrySet()) {
            body.addFormDataPart(field.getKey(), field.getValue().getAsString());
        }
        // A null list sends the fields alone, as an empty list does.
        if (images != null) {
            for (File image : images) {
                body.addFormDataPart("images", image.getName(), RequestBody.create(MediaType.parse("image/*"), image));
            }
        }
        return body.build();
    }

    private Request get(String path, String name, String value) {
        // addQueryParameter percent-encodes the value. A malformed base URL makes HttpUrl.get
        // throw here, on the caller's thread, instead of reaching onError.
        HttpUrl url = HttpUrl.get(getBaseUrl() + path).newBuilder().addQueryParameter(name, value).build();
        return withToken(new Request.Builder().url(url));
    }

    private Request post(String path, RequestBody body) {
        return withToken(new Request.Builder().url(getBaseUrl() + path).post(body));
    }

    private Request withToken(Request.Builder builder) {
        // The token is read as each request is built, so a changed token applies to later requests
        // only.
        return builder.header("access_token", UserInfoCenter.getInstance().getAccessToken()).build();
    }

    /**
     * ? super T lets a subscriber typed with a supertype, such as the raw BaseResult, take the
     * parsed result.
     */
    private <T> void enqueue(Request request, final Class<T> type, final HttpSubscribe<? super T> subscribe) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No response at all, such as an unreachable host or a timeout, ends here with
                // code -1 and the IOException's message.
                fail(subscribe, new HttpThrowable(-1, e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response on every path, the early return included, frees its
                // connection.
                try (Response answer = response) {
                    T parsed;
                    try {
                        // string() reads the whole body into memory. An empty body makes Gson
                        // return null, so a 2xx with no body reaches onSuccess with null.
                        parsed = mGson.fromJson(answer.body().string(), type);
                    } catch (Exception e) {
                        // On a 2xx the parse error is rethrown to the outer catch and reported
                        // with code -1; on any other status it is dropped so the status can be
                        // reported.
                        if (answer.isSuccessful()) {
                            throw e;
                        }
                        parsed = null;
                    }
                    // Example: a 500 whose body is mall JSON parses and reaches onSuccess, where
                    // isOk is false; a 500 with a plain-text body fails to parse and reaches
                    // onError with code 500 and the status message.
                    if (parsed == null && !answer.isSuccessful()) {
                        fail(subscribe, new HttpThrowable(answer.code(), answer.message(), null));
                        return;
                    }
                    final T result = parsed;
                    mMainHandler.post(() -> subscribe.onSuccess(result));
                } catch (Exception e) {
                    // Also catches a failure while reading the body; the error still arrives on
                    // the main thread.
                    fail(subscribe, new HttpThrowable(-1, e.getMessage(), e));
                }
            }
        });
    }

    private void fail(final HttpSubscribe<?> subscribe, final HttpThrowable e) {
        mMainHandler.post(() -> subscribe.onError(e));
    }
}
