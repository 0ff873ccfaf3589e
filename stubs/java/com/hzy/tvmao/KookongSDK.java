/* Stand-in for the Kookong IR SDK (proprietary, no registry serves it; its data come from the Kookong cloud). */
package com.hzy.tvmao;

import android.content.Context;

import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.BrandList;
import com.kookong.app.data.CountryList;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.LineupList;
import com.kookong.app.data.RemoteList;
import com.kookong.app.data.SpList;
import com.kookong.app.data.StbList;
import com.kookong.sdk.bean.ManualMatchLineupData;

/**
 * The Kookong cloud's client. That cloud is not reachable here, so every request fails with
 * NO_CLOUD; init keeps the key and answers whether one was given.
 */
public class KookongSDK {
    public static final int NO_CLOUD = -1;
    private static final String NO_CLOUD_MSG = "Kookong cloud not reachable";
    private static String sAppKey;

    public static boolean init(Context context, String appKey) {
        sAppKey = appKey;
        return appKey != null && !appKey.isEmpty();
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * The callback hears onFail at once, on the caller's thread, with code -1. The real SDK only
     * answers after its request to the Kookong cloud completes.
     */
    private static void fail(IRequestResult<?> result) {
        result.onFail(NO_CLOUD, NO_CLOUD_MSG);
    }

    public static void getCountryList(IRequestResult<CountryList> result) {
        fail(result);
    }

    public static void getBrandListFromNet(int type, IRequestResult<BrandList> result) {
        fail(result);
    }

    public static void getBrandListFromNet(int type, String countryId, IRequestResult<BrandList> result) {
        fail(result);
    }

    public static void getAllRemoteIds(int typeId, int brandId, String province, IRequestResult<RemoteList> result) {
        fail(result);
    }

    public static void getIRDataById(String remoteId, int gzip, IRequestResult<IrDataList> result) {
        fail(result);
    }

    public static void getNoStateIRDataById(String remoteId, int keyNumber, boolean gzip, IRequestResult<IrDataList> result) {
        fail(result);
    }

    public static void getAreaId(String countryId, String provinceId, String cityId, IRequestResult<Integer> result) {
        fail(result);
    }

    public static void getOperaters(int areaId, IRequestResult<SpList> result) {
        fail(result);
    }

    public static void getIPTV(int operaterId, IRequestResult<StbList> result) {
        fail(result);
    }

    public static void manualMatchLineup(int deviceType, int acId, String key, IRequestResult<ManualMatchLineupData> result) {
        fail(result);
    }

    public static void getLineUpsList(int acId, int operaterId, IRequestResult<LineupList> result) {
        fail(result);
    }
}
