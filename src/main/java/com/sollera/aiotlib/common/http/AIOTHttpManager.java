/*
 * Declares the cloud endpoints and overrides the base class's hooks for the service class, the
 * base URL and the headers. Callers use SERVICE, a dynamic proxy that forwards each method to a
 * freshly built service and returns its Call. Callers then run that Call with HttpApi.request.
 */
package com.sollera.aiotlib.common.http;

import com.sollera.aiotlib.AIOTLib;
import com.sollera.aiotlib.common.bean.BaiduResultBean;
import com.sollera.aiotlib.common.http.base.HttpManager;
import com.sollera.aiotlib.common.http.base.HttpResult;
import com.sollera.aiotlib.common.model.AiotAppData;
import com.sollera.aiotlib.common.model.AiotUserInfo;
import com.sollera.aiotlib.common.util.EmptyUtils;
import com.sollera.aiotlib.common.util.MetaDataUtil;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The AIoT cloud's HTTP API. Its host is the manifest meta-data SERVER_HOST (the same host the
 * native library is given). SERVICE builds the Retrofit service again for every call, so each
 * request carries the headers given to AIOTLib.init and the current user and screen id.
 */
public class AIOTHttpManager extends HttpManager<AIOTHttpManager.Service> {
    public static final String SERVER_HOST = "com.sollera.aiotlib.SERVER_HOST";

    /**
     * A new AIOTHttpManager is created for each invocation, so nothing is cached, and a login that
     * happens between two requests shows up in the next one's headers.
     */
    public static final Service SERVICE = (Service) Proxy.newProxyInstance(Service.class.getClassLoader(),
            new Class<?>[]{Service.class}, (proxy, method, args) -> method.invoke(new AIOTHttpManager().getHttpService(), args));

    public interface Service {
        @POST("iot/screen/register")
        Call<HttpResult> registerScreenIot();

        @POST("iot/screen/unregister")
        Call<HttpResult> unRegisterScreenIot();

        @GET("iot/voice/device-sync")
        Call<BaiduResultBean> deviceListForSync();
    }

    public static String getServerHost() {
        // Reads the meta-data of the running app's own package, so the host must be declared in
        // that app's manifest. AiotAppData's context must already be set.
        return MetaDataUtil.getMetaData(AiotAppData.getInstance().getContext(), AiotAppData.getInstance().getContext().getPackageName(), SERVER_HOST);
    }

    @Override
    protected Class<Service> getServiceClass() {
        return Service.class;
    }

    @Override
    protected String getBaseUrl() {
        // Retrofit rejects a base URL that does not end in '/'. The endpoint paths are relative,
        // so a host value H gives H/iot/screen/register.
        return getServerHost() + "/";
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The headers given at init are copied first, so user_id, token and screen_id below
        // override any init headers of the same name when they have values.
        if (AIOTLib.getDefault().getHeaderMap() != null) {
            headers.putAll(AIOTLib.getDefault().getHeaderMap());
        }
        // Null or empty values are left out rather than sent blank, so when logged out the user_id
        // and token headers disappear.
        putIfNotEmpty(headers, "user_id", AiotUserInfo.getInstance().getUserID());
        putIfNotEmpty(headers, "token", AiotUserInfo.getInstance().getToken());
        putIfNotEmpty(headers, "screen_id", AiotAppData.getInstance().getScreenSID());
        return headers;
    }

    private static void putIfNotEmpty(Map<String, String> headers, String key, String value) {
        if (EmptyUtils.isNotEmpty(value)) {
            headers.put(key, value);
        }
    }
}
