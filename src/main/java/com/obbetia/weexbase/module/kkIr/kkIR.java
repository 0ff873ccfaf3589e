/*
 * Exposes an infrared remote-control SDK to Weex JavaScript and can also send raw infrared
 * patterns through the device's own emitter. Most methods forward their arguments to a static
 * KookongSDK call and turn the asynchronous success or failure into a map for the JS callback:
 * "msg" plus a named payload on success, or "msg" plus "errorCode" on failure. Key matching keeps
 * state across calls. getMatchKey creates a manager and a listener, and the listener stores each
 * offered group of test keys. reportWorkKey and reportGroupKeyNotWork feed the user's answers back
 * until a terminal event clears the session. sendIRCode parses a comma-separated pattern and
 * transmits it through ConsumerIrManager.
 */
package com.obbetia.weexbase.module.kkIr;

import android.app.Service;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.util.Log;

import com.hzy.tvmao.KKSingleMatchManager;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.interf.ISingleMatchResult;
import com.kookong.app.data.BrandList;
import com.kookong.app.data.CountryList;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.LineupList;
import com.kookong.app.data.RcTestRemoteKeyV3;
import com.kookong.app.data.RemoteList;
import com.kookong.app.data.SpList;
import com.kookong.app.data.StbList;
import com.kookong.sdk.bean.ManualMatchLineupData;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class kkIR extends WXModule {
    private static final String TAG = "kkIR";
    /**
     * Becomes true only when KookongSDK.init reports success, so a failed or throwing init is
     * tried again on the next init call.
     */
    private boolean isInit = false;
    /**
     * Looked up lazily by sendIRCode on the first call on API 19 or higher, then reused for later
     * transmissions.
     */
    public ConsumerIrManager cim = null;
    /**
     * The manager, testKeyList and matchResult together form one matching session; reportWorkKey
     * and reportGroupKeyNotWork act only while all three are non-null.
     */
    private KKSingleMatchManager singleMatch;

    /**
     * Stays null until the listener's first onNextGroupKey, so reports made before any group
     * arrives are rejected.
     */
    private List<RcTestRemoteKeyV3> testKeyList;
    private ISingleMatchResult matchResult;

    @JSMethod
    public void initKKIR() {
        try {
            if (!isInit) {
                // If init throws, the catch below only logs it and isInit keeps its old value.
                boolean initOk = KookongSDK.init(mWXSDKInstance.getContext(), "YOUR_KOOKONG_APP_KEY");
                Log.d("kkIR", "SDK 初始化结果：" + initOk);
                isInit = initOk;
                // Debug mode is switched off after every init attempt, whether the SDK reported
                // success or not.
                KookongSDK.setDebugMode(false);
            }
        } catch (Exception e) {
            Log.v("kkIR", "Exception::" + e.toString());
        }
    }

    @JSMethod
    public void init() {
        try {
            if (!isInit) {
                boolean initOk = KookongSDK.init(mWXSDKInstance.getContext(), "YOUR_KOOKONG_APP_KEY");
                Log.d("kkIR", "SDK 初始化结果：" + initOk);
                isInit = initOk;
                KookongSDK.setDebugMode(false);
            }
        } catch (Exception e) {
            Log.v("kkIR", "Exception::" + e.toString());
        }
    }

    @JSMethod
    public void getCountryList(int type, final JSCallback jsCallback) {
        // The type argument is not passed on here; the callback fires exactly once, on success or
        // on failure.
        KookongSDK.getCountryList(new IRequestResult<CountryList>() {
            @Override
            public void onSuccess(String s, CountryList countryList) {
                Map<String, Object> callBack = new HashMap<String, Object>();
                callBack.put("msg", s);
                callBack.put("countryList", countryList);
                jsCallback.invoke(callBack);
            }

            @Override
            public void onFail(Integer integer, String s) {
                Map<String, Object> callBack = new HashMap<String, Object>();
                callBack.put("msg", s);
                callBack.put("errorCode", integer);
                jsCallback.invoke(callBack);

            }

        });
    }

    @JSMethod
    public void getBrandList(int type, String countryId, final JSCallback jsCallback) {
        IRequestResult<BrandList> result = new IRequestResult<BrandList>() {
            public void onSuccess(String s, BrandList brandList) {
                Map<String, Object> callBack = new HashMap<String, Object>();
                callBack.put("msg", s);
                callBack.put("brandList", brandList);
                jsCallback.invoke(callBack);
            }

            public void onFail(Integer integer, String s) {
                Map<String, Object> callBack = new HashMap<String, Object>();
                callBack.put("msg", s);
                callBack.put("errorCode", integer);
                jsCallback.invoke(callBack);
            }
        };
        // A null countryId selects the SDK overload that takes only the device type.
        if (countryId != null) {
            KookongSDK.getBrandListFromNet(type, countryId, result);
        } else {
            KookongSDK.getBrandListFromNet(type, result);
        }
    }

    //获取所有匹配的遥控器ID列表
    @JSMethod
    public void getAllRemoteIds(int typeId, int brandId, String province, final JSCallback jsCallback) {
        // The province string is passed to the SDK unchanged, and the remote IDs arrive as the
        // whole RemoteList object.
        KookongSDK.getAllRemoteIds(typeId, brandId, province, new IRequestResult<RemoteList>() {
            public void onSuccess(String s, RemoteList remoteList) {
                Map<String, Object> callBack = new HashMap<String, Object>();
                callBack.put("msg", s);
                callBack.put("remoteList", remoteList);
                jsCallback.invoke(callBack);
            }

            public void onFail(Integer integer, String s) {
                Map<String, Object> callBack = new HashMap<String, Object>();
                callBack.put("msg", s);
                callBack.put("errorCode", integer);
                jsCallback.invoke(callBack);
            }
        });
    }


    @JSMethod
    public void getMatchKey(int type, String s, boolean isAccelerate, boolean gzip, final JSCallback jsCallback) {
        Log.d(TAG, "getMatchKey() called with: deviceTypeId = [" + type + "], allRemoteId = [" + s + "], testSwitch = [" + isAccelerate + "], isZip = [" + gzip + "], callback = [" + jsCallback + "]");
        // Returning here leaves any earlier session's manager, listener and key list in place.
        if (jsCallback == null) {
            Log.e(TAG, "getMatchKey: callback null");
            return;
        }
        // Replaces the listener of any earlier session; the JS callback captured here receives
        // every event of this session.
        matchResult = new ISingleMatchResult() {

            @Override
            public void onNotMatchIR() {
                Map<String, Object> callBack = new HashMap<String, Object>();
                callBack.put("state", "onNotMatchIR");
                jsCallback.invoke(callBack);
                // Clearing the session after a terminal event makes later reports answer "test key
                // not start" instead of reaching a finished manager.
                releaseMatch();
            }

            @Override
            public void onNextGroupKey(List<RcTestRemoteKeyV3> list) {
                // The stored list is what reportWorkKey indexes into, so JS indexes must refer to
                // the group most recently delivered here.
                kkIR.this.testKeyList = list;
                Map<String, Object> callBack = new HashMap<String, Object>();
                callBack.put("state", "onNextGroupKey");
                callBack.put("groupKeyList", list);
                // Keep-alive is needed because this callback must still receive later groups and
                // the final onMatchedIR, onNotMatchIR or onError.
                jsCallback.invokeAndKeepAlive(callBack);
            }

            @Override
            public void onMatchedIR(String s) {
                Map<String, Object> callBack = new HashMap<String, Object>();
                callBack.put("state", "onMatchedIR");
                callBack.put("remoteId", s);
                jsCallback.invoke(callBack);
                releaseMatch();
            }

            @Override
            public void onError() {
                Map<String, Object> callBack = new HashMap<String, Object>();
                callBack.put("state", "onError");
                jsCallback.invoke(callBack);
                releaseMatch();
            }
        };

        // When gzip is true the boolean constructor gets true; when false the no-argument
        // constructor is used.
        if (gzip) {
            singleMatch = new KKSingleMatchManager(gzip);
        } else {
            singleMatch = new KKSingleMatchManager();
        }

        // Matching starts here, and all of its results come back through matchResult rather than
        // as a return value.
        singleMatch.getMatchKey(type, s, isAccelerate, matchResult);
    }

    /**
     * Drops every reference to the session so the guards in the report methods treat matching as
     * not started.
     */
    private void releaseMatch() {
        singleMatch = null;
        testKeyList = null;
        matchResult = null;
    }

    @JSMethod
    public void reportWorkKey(int index, JSCallback jsCallback) {
        Log.d(TAG, "reportWorkKey() called with: index = [" + index + "], callback = [" + jsCallback + "]");
        // For example, a call right after getMatchKey but before the first group arrives finds
        // testKeyList null and answers onError "test key not start".
        if (singleMatch == null || testKeyList == null || matchResult == null) {
            Map<String, Object> callBack = new HashMap<String, Object>();
            callBack.put("state", "onError");
            callBack.put("msg", "test key not start");
            if (jsCallback != null) {
                jsCallback.invoke(callBack);
            }
            return;
        }
        // With a group of 3 keys only indexes 0 to 2 pass; index 3 answers "index error, index: 3
        // size: 3".
        if (index < 0 || index >= testKeyList.size()) {
            Map<String, Object> callBack = new HashMap<String, Object>();
            callBack.put("state", "onError");
            callBack.put("msg", "index error, index: " + index + " size: " + testKeyList.size());
            if (jsCallback != null) {
                jsCallback.invoke(callBack);
            }
            return;
        }
        RcTestRemoteKeyV3 removeKey = testKeyList.get(index);
        // The manager answers through matchResult with another group or a final state, on the
        // getMatchKey callback; the "onOk" below only confirms that the report was passed on.
        singleMatch.keyIsWorking(removeKey, matchResult);
        Map<String, Object> callBack = new HashMap<String, Object>();
        callBack.put("state", "onOk");
        if (jsCallback != null) {
            jsCallback.invoke(callBack);
        }
    }

    @JSMethod
    public void reportGroupKeyNotWork(JSCallback jsCallback) {
        Log.d(TAG, "reportGroupKeyNotWork() called with: callback = [" + jsCallback + "]");
        if (singleMatch == null || testKeyList == null || matchResult == null) {
            Map<String, Object> callBack = new HashMap<String, Object>();
            callBack.put("state", "onError");
            callBack.put("msg", "test key not start");
            if (jsCallback != null) {
                jsCallback.invoke(callBack);
            }
            return;
        }
        // Reports the whole current group as failing, so the manager can offer the next group or
        // end the match through matchResult.
        singleMatch.groupKeyNotWork(testKeyList, matchResult);

        Map<String, Object> callBack = new HashMap<String, Object>();
        callBack.put("state", "onOk");
        if (jsCallback != null) {
            jsCallback.invoke(callBack);
        }
    }


    //获取遥控器数据
    @JSMethod
    public void getIRDataById(final String remoteId, int gzip, final JSCallback callback) {
        // The integer gzip flag goes to the SDK unchanged, and the result keeps the full
        // IrDataList under "irDataList".
        KookongSDK.getIRDataById(remoteId, gzip, new IRequestResult<IrDataList>() {
            public void onSuccess(String msg, IrDataList irDataList) {
                Map<String, Object> callBack = new HashMap<String, Object>();
                callBack.put("msg", msg);
                callBack.put("irDataList", irDataList);
                callback.invoke(callBack);
            }

            public void onFail(Integer errorCode, String msg) {
                Map<String, Object> callBack = new HashMap<String, Object>();
                callBack.put("msg", msg);
                callBack.put("errorCode", errorCode);
                callback.invoke(callBack);
            }
        });
    }

    //获取无状态遥控器数据（老款遥控器）
    @JSMethod
    public void getNoStateIRDataById(String remoteId, int keyNumber, final JSCallback callback) {
        // The SDK is called with the given key count and true here.
        KookongSDK.getNoStateIRDataById(remoteId, keyNumber, true, new IRequestResult<IrDataList>() {
            // Success and failure use the same map shape as getIRDataById.
            public void onSuccess(String msg, IrDataList irDataList) {
                Map<String, Object> callBack = new HashMap<String, Object>();
                callBack.put("msg", msg);
                callBack.put("irDataList", irDataList);
                callback.invoke(callBack);
            }

            public void onFail(Integer errorCode, String msg) {
                Map<String, Object> callBack = new HashMap<String, Object>();
                callBack.put("msg", msg);
                callBack.put("errorCode", errorCode);
                callback.invoke(callBack);
            }
        });
    }


    @JSMethod
    public void getAreaId(String countryId, String provinceId, String cityId, final JSCallback callback) {

        // Missing IDs are rejected before any SDK call, with a "state" key in the map instead of
        // an "errorCode".
        if (countryId == null || provinceId == null || cityId == null) {
            Map<String, Object> callBack = new HashMap<String, Object>();
            callBack.put("state", "onError");
            callBack.put("msg", "input param error");
            callback.invoke(callBack);
            return;
        }

        KookongSDK.getAreaId(countryId, provinceId, cityId, new IRequestResult<Integer>() {
            // The resolved area ID comes back as an Integer under "areaId".
            public void onSuccess(String msg, Integer areaId) {

                Map<String, Object> callBack1 = new HashMap<String, Object>();
                callBack1.put("msg", msg);
                callBack1.put("areaId", areaId);
                callback.invoke(callBack1);
            }

            public void onFail(Integer errorCode, String msg) {
                Map<String, Object> callBack1 = new HashMap<String, Object>();
                callBack1.put("msg", msg);
                callBack1.put("errorCode", errorCode);
                callback.invoke(callBack1);
            }
        });
    }

    //获取IPTV运营商列表
    @JSMethod
    public void getOperaters(int areaId, final JSCallback callback) {
        // Looks up service providers for an area ID and returns the SpList object as is.
        KookongSDK.getOperaters(areaId, new IRequestResult<SpList>() {
            public void onSuccess(String msg, SpList spList) {

                Map<String, Object> callBack1 = new HashMap<String, Object>();
                callBack1.put("msg", msg);
                callBack1.put("spList", spList);
                callback.invoke(callBack1);
            }

            public void onFail(Integer errorCode, String msg) {
                Map<String, Object> callBack1 = new HashMap<String, Object>();
                callBack1.put("msg", msg);
                callBack1.put("errorCode", errorCode);
                callback.invoke(callBack1);
            }
        });
    }

    //获取IPTV运营商下的所有机顶盒IR列表
    @JSMethod
    public void getIPTV(int operaterId, final JSCallback callback) {
        // Lists set-top boxes for one operator ID as the whole StbList object.
        KookongSDK.getIPTV(operaterId, new IRequestResult<StbList>(){
            public void onSuccess(String msg, StbList stbList) {

                Map<String, Object> callBack1 = new HashMap<String, Object>();
                callBack1.put("msg", msg);
                callBack1.put("stbList", stbList);
                callback.invoke(callBack1);
            }

            public void onFail(Integer errorCode, String msg) {
                Map<String, Object> callBack1 = new HashMap<String, Object>();
                callBack1.put("msg", msg);
                callBack1.put("errorCode", errorCode);
                callback.invoke(callBack1);
            }
        });
    }

    //手动匹配频道库，结果码为1时回调保持存活
    @JSMethod
    public void manualMatchLineup(int deviceType, int acId, String key, final JSCallback callback) {
        KookongSDK.manualMatchLineup(deviceType, acId, key, new IRequestResult<ManualMatchLineupData>() {
            public void onSuccess(String msg, ManualMatchLineupData manualMatchLineupData) {
                Map<String, Object> callBack1 = new HashMap<String, Object>();
                callBack1.put("msg", msg);
                callBack1.put("matchData", manualMatchLineupData);

                // Any result code other than 1 releases the callback, so this reply is the last
                // one JS receives for this call.
                if (manualMatchLineupData.getResultCode()==1){
                    callback.invokeAndKeepAlive(callBack1);
                }else {
                    callback.invoke(callBack1);
                }

            }

            public void onFail(Integer errorCode, String msg) {
                Map<String, Object> callBack1 = new HashMap<String, Object>();
                callBack1.put("msg", msg);
                callBack1.put("errorCode", errorCode);
                callback.invoke(callBack1);
            }

        });
    }

    //获取IPTV运营商下的所有频道库列表
    @JSMethod
    public void getLineUpsList(int acId,int operaterId,final JSCallback callback){
        KookongSDK.getLineUpsList(acId, operaterId, new IRequestResult<LineupList>() {
            public void onSuccess(String msg, LineupList lineupList) {
                Map<String, Object> callBack1 = new HashMap<String, Object>();
                callBack1.put("msg", msg);
                // Only the inner lineupList field is sent, not the wrapper object as in the other
                // lookups.
                callBack1.put("lineupList", lineupList.lineupList);
                callback.invoke(callBack1);
            }

            public void onFail(Integer errorCode, String msg) {
                Map<String, Object> callBack1 = new HashMap<String, Object>();
                callBack1.put("msg", msg);
                callBack1.put("errorCode", errorCode);
                callback.invoke(callBack1);
            }
        });
    }

    @JSMethod
    public void sendIRCode(String freqenzy, String dates) {
        // dates must be comma-separated integers, for example "9000,4500,560" becomes {9000, 4500,
        // 560}. A token with spaces or letters makes parseInt throw before anything is sent, and
        // this method does not catch it.
        String[] splitDates = dates.split("\\,");
        Log.d(TAG, "sendIRCode() called with: freqency = [" + freqenzy + "], dates = [" + dates + "]");
        int[] pattern = new int[splitDates.length];
        for (int i = 0; i < splitDates.length; i++) {
            pattern[i] = Integer.parseInt(splitDates[i]);
        }

        // ConsumerIrManager exists only from API level 19, so older devices never look up the
        // service and send nothing.
        if (Build.VERSION.SDK_INT >= 19 && cim == null) {
            cim = (ConsumerIrManager) mWXSDKInstance.getContext().getSystemService(Service.CONSUMER_IR_SERVICE);
        }

        Log.d(TAG, "sendIRCode() called with: cim = [" + cim + "], dates = [" + dates + "]");
        // The service lookup can return null on hardware without an IR emitter; in that case the
        // call ends silently.
        if (Build.VERSION.SDK_INT >= 19 && cim != null) {
            try {
                // The frequency string is parsed inside the try, so a non-numeric frequency is
                // logged together with transmit errors. There is no callback, so JS is never told
                // whether sending worked.
                cim.transmit(Integer.parseInt(freqenzy), pattern);
            } catch (Exception e) {
                Log.d(TAG, "sendIRCode() called with: Exception = [" + e.toString() + "], dates = [" + dates + "]");
            }
        }
    }

}
