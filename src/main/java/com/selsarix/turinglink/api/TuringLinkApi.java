/*
 * Wraps the native link contract in the ITuringLink client API. Construction reads credentials and
 * host from the listener and loads or creates a persisted per-package id. Each connect method
 * builds a TuringLinkConfig, records the device id and submits a ConnectCallable to a two-thread
 * pool, which calls the native sync_connect. The native side reports events through
 * TuringLinkContractListener, which hands every event except Ping to a cached pool; there
 * OnReceivedCallable turns it into listener callbacks. Sends call the native layer directly and
 * report only immediate failures synchronously; delivery results arrive later as SendResult
 * events.
 */
package com.selsarix.turinglink.api;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsarix.turinglink.ffi.CcResult;
import com.selsarix.turinglink.ffi.CcTuringLinkCallback;
import com.selsarix.turinglink.ffi.CcTuringLinkContract;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TuringLinkApi implements ITuringLink{
    private String Key4APPKEY = "com.evtanix.sselib.APPKEY";
    private String Key4AppHost = "com.evtanix.sselib.HOSTADDRESS";

    private String TAG = "turinglink";

    private String Value4APPKEY = "";
    private String Value4APPSECRET = "";
    private String Value4AppHost = "";

    private TuringLinkContractListener libListener;
    private ITuringLinkListener callBackListener;

    /**
     * Device id of the most recent connect call. readUniqueID returns it, so it is empty until
     * some connect method has run.
     */
    private String mDid = "";
    private Context mContext;
    /**
     * Id that connectSever connects under. It is created once per package name and kept in
     * SharedPreferences.
     */
    private String autoGenUUID = "";

    private String DEFAULT_HOST = "https://api.turinglink.example";
    /**
     * Replaced by the constructor's protocol; its toString becomes the config's protocol field.
     */
    private ETuringLinkProtocol DEFAULT_PROTOCOL = ETuringLinkProtocol.SSE;
    /**
     * At most two connect calls run at once and further ones queue; each sync_connect call holds a
     * pool thread until it returns.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(2) ;
    /**
     * Creates threads as needed, so several events can be handled at once and listener callbacks
     * may overlap and run on different threads.
     */
    private ExecutorService callBackExecutorService = Executors.newCachedThreadPool() ;

    public TuringLinkApi(Context context, ETuringLinkProtocol protocol,ITuringLinkListener listener) {
        init(context,protocol,listener);
    }

    /**
     * Overload for the WeChat listener. sendMessageWeChatMiniProg and the SendResult handler check
     * for this type with instanceof before calling onSendWMPResult.
     */
    public TuringLinkApi(Context context, ETuringLinkProtocol protocol,ITuringLinkWxListener listener) {
        init(context,protocol,listener);
    }

    /**
     * Gives 32 hex characters: a 36-character random UUID with its four hyphens removed.
     */
    private String getUniqueID(){
        return UUID.randomUUID().toString().replace("-","");
    }

    /**
     * The secret is taken from appSalt. When the listener is null the three values stay empty
     * strings, which pass both null checks, so the default host applies only when host() returns
     * null.
     */
    private void init(Context context, ETuringLinkProtocol protocol, ITuringLinkListener listener){
        DEFAULT_PROTOCOL = protocol;
        libListener = new TuringLinkContractListener();
        callBackListener = listener;
        mContext = context;

        if(callBackListener != null){
            Value4APPSECRET = callBackListener.appSalt();
            Value4APPKEY = callBackListener.appKey();
            Value4AppHost = callBackListener.host();
        }

        if(Value4APPKEY == null || Value4APPSECRET == null){
            Log.e(TAG,"please provide AppKey and AppSecret by override ITuringLinkListener.appSalt() and ITuringLinkListener.appKey()!");
        }

        if(Value4AppHost == null){
            Log.w(TAG,"please provide host by override ITuringLinkListener.appSalt() and ITuringLinkListener.host(),or default https://api.turinglink.example used!");
            Value4AppHost = DEFAULT_HOST;
        }

        // Drops exactly one trailing slash; a host ending in two slashes keeps one of them.
        if(Value4AppHost != null && Value4AppHost.endsWith("/")){
            Value4AppHost = Value4AppHost.substring(0,Value4AppHost.length() - 1) ;
        }

        // The package name is the preference key, so the id survives restarts and is the same for
        // every instance in the app.
        autoGenUUID = (String) SharedPreferenceUtil.getObject(context,context.getPackageName());
        if(autoGenUUID == null) {
            autoGenUUID = getUniqueID();
            SharedPreferenceUtil.setObject(context,context.getPackageName(),autoGenUUID);
        }

        Log.d(TAG,"autoGenUUID for SSE ="+ autoGenUUID);
    }

    @Override
    public boolean isSeverConnected() {
        // Reads native state. Because connecting runs on the pool, this can still be false right
        // after a connect method has returned true.
        return CcTuringLinkContract.has_connect();
    }

    /**
     * Connects under the persisted generated id with no register path set, using the app's files
     * directory as the native config store.
     */
    @Override
    public boolean connectSever(){
        TuringLinkConfig cfg = new TuringLinkConfig.Builder(
                Value4AppHost,Value4APPKEY,
                Value4APPSECRET,DEFAULT_PROTOCOL.toString())
                .config_store_path(mContext.getFilesDir().getAbsolutePath())
                .log_level(TuringLinkConfig.LogType.INFO.toString())
                .build();

        mDid = autoGenUUID;
        executorService.submit(new ConnectCallable(mDid,libListener,cfg));

        // True means only that the task was queued; the outcome comes later through
        // onTuringLinkStarted or onTuringLinkError.
        return true;
    }

    /**
     * Same as connectSever but under a caller-given id, which readUniqueID then returns.
     */
    @Override
    public boolean connectServer(String id) {

        TuringLinkConfig cfg = new TuringLinkConfig.Builder(
                Value4AppHost,Value4APPKEY,
                Value4APPSECRET,DEFAULT_PROTOCOL.toString())
                .config_store_path(mContext.getFilesDir().getAbsolutePath())
                .log_level(TuringLinkConfig.LogType.INFO.toString())
                .build();

        mDid = id;
        executorService.submit(new ConnectCallable(mDid,libListener,cfg));

        return true;
    }

    /**
     * Registers as a smart screen. It differs from connectServer only by the screen register path.
     */
    @Override
    public boolean connectAndRegSmartScreen(String id){

        mDid = id;

        TuringLinkConfig cfg = new TuringLinkConfig.Builder(
                Value4AppHost,Value4APPKEY,
                Value4APPSECRET,DEFAULT_PROTOCOL.toString())
                .register_path("/sse/register-screen-biz") //不同设备的注册地址不同
                .config_store_path(mContext.getFilesDir().getAbsolutePath())
                .log_level(TuringLinkConfig.LogType.INFO.toString())
                .build();

        executorService.submit(new ConnectCallable(mDid,libListener,cfg));

        return true;
    }

    /**
     * Registers a third-party IoT device: id is the connection id, SDKKey goes into the config's
     * ak field and did into its uid field.
     */
    @Override
    public boolean connectAndRegIotDevice(String id,String SDKKey,String did){

        mDid = id;

        TuringLinkConfig cfg = new TuringLinkConfig.Builder(
                Value4AppHost,Value4APPKEY,
                Value4APPSECRET,DEFAULT_PROTOCOL.toString())
                .register_path("/iot/register-third-iot") //不同设备的注册地址不同
                .ak(SDKKey)
                .config_store_path(mContext.getFilesDir().getAbsolutePath())
                .uid(did)
                .log_level(TuringLinkConfig.LogType.INFO.toString())
                .build();

        executorService.submit(new ConnectCallable(mDid,libListener,cfg));

        return true;
    }

    @Override
    public boolean disconnect(){
        // A zero code is the only success value for every native result checked in this class.
        CcResult ccResult = CcTuringLinkContract.disconnect();
        return ccResult.code == 0;
    }

    @Override
    public String readUniqueID() {
        return mDid;
    }

    @Override
    public boolean sendMessage(String targetId, String id, String event, String data) {
        // Native argument order is target, event, data, id, path. Nulls become empty strings, and
        // the path argument is left empty, unlike the mini-program send.
        CcResult result = CcTuringLinkContract.send_data(
                targetId == null ? "" : targetId,
                event == null ? "" : event,
                data == null ? "" : data,
                id == null ? "" : id,
                ""
        );

        // A zero code means only that the request was accepted; delivery is reported later by a
        // SendResult event. Only an immediate failure calls onSendResult(false), on the caller's
        // thread.
        if(result.code == 0){
            return true;
        }else{
            if(callBackListener != null){
                callBackListener.onSendResult(false,targetId,id,event,data);
            }
        }

        return false;
    }

    @Override
    public boolean sendMessageWeChatMiniProg(String id, String event, String data){
        // Sends with no target and the mini-program path as the last argument.
        CcResult result = CcTuringLinkContract.send_data(
                "",
                event == null ? "" : event,
                data == null ? "" : data,
                id == null ? "" : id,
                "/sse/send-wmp-message"
        );

        if(result.code == 0){
            return true;
        }else{
            // A plain ITuringLinkListener gets no failure callback here, only the false return.
            if(callBackListener instanceof ITuringLinkWxListener){
                ((ITuringLinkWxListener) callBackListener).onSendWMPResult(false,id,event,data);
            }
        }

        return false;
    }

    /**
     * Runs one native connect on the connect pool. The connect methods discard the returned
     * Future, so a failure reaches the app only through onTuringLinkError(false, msg).
     */
    class ConnectCallable implements Callable<Boolean>{
        private TuringLinkConfig mConfig;
        private String mID;
        private CcTuringLinkCallback mListener;

        public ConnectCallable(String id, CcTuringLinkCallback listener, TuringLinkConfig config){
            mConfig = config;
            mID = id;
            mListener = listener;
        }
        @Override
        public Boolean call() throws Exception {
            // The config travels as JSON text from TuringLinkConfig.toJsonString. Every connect
            // passes the same shared callback object.
            CcResult result = CcTuringLinkContract.sync_connect(mID,mListener, TuringLinkConfig.toJsonString(mConfig));

            if (result.code == 0) {
                Log.d(TAG,"sync ConnectCallable success!");
                return true;
            }else{
                if(callBackListener != null) {
                    callBackListener.onTuringLinkError(false,result.msg);
                }
                Log.d(TAG,"sync ConnectCallable failure because of "+result.msg+"!");
                return false;
            }
        }
    }

    /**
     * Turns one native event, given as a name plus a data string, into listener calls on the
     * callback pool.
     */
    class OnReceivedCallable implements Callable<Long>{
        private String mEvent;
        private String mData;
        public OnReceivedCallable(String event,String data){
            mEvent = event;
            mData = data;
        }

        /**
         * Logs only when handling took more than 5 whole seconds. Integer division means 5999 ms
         * gives 5 and stays quiet, while 6000 ms gives 6 and logs.
         */
        private void printCallbackConsuming(long startTime,String data){
            long takeMS = System.currentTimeMillis() - startTime;
            if(takeMS > 0 && takeMS / 1000 > 5){
                Log.e(TAG,"printCallbackConsuming more than 5 second:  "+data);
            }
        }

        @Override
        public Long call() throws Exception {
            long startTime = System.currentTimeMillis();
            // Online with data true or false maps to onTuringLinkStarted or
            // onTuringLinkError(true, ""); any other data is only logged.
            if("Online".equalsIgnoreCase(mEvent)){
                Log.i(TAG,"received Online,data = "+mData);
                if("true".equalsIgnoreCase(mData)){
                    if(callBackListener != null) {
                        callBackListener.onTuringLinkStarted();
                    }
                }else if("false".equalsIgnoreCase(mData)){
                    Log.i(TAG,"received Error,data = "+mData);
                    if(callBackListener != null) {
                        callBackListener.onTuringLinkError(true,"");
                    }
                }
            }else if("Text".equalsIgnoreCase(mEvent)){
                Log.i(TAG,"received Text,data = "+mData);
                // Text data is a JSON object whose id, event and data fields are passed on, with
                // missing ones as empty strings; a null parse result delivers nothing.
                JSONObject jo = JSON.parseObject(mData);
                if(jo!=null){
                    String id = jo.getString("id");
                    String event = jo.getString("event");
                    String data = jo.getString("data");
                    if(callBackListener != null){
                        callBackListener.onReceivedTurningLinkMessage(
                                id==null ? "" : id,
                                event==null ? "" : event,
                                data==null ? "" : data
                        );
                    }
                }
            }else if("SendResult".equalsIgnoreCase(mEvent)){
                Log.i(TAG,"SendResult,data = "+mData);
                JSONObject jo = JSON.parseObject(mData);
                // SendResult data carries a code, an optional target_online count and a context
                // that echoes the sent message's event, id, data and target_id.
                int code = jo.getInteger("code");
                JSONObject context = jo.getJSONObject("context") ;
                String event = context.getString("event");
                String id = context.getString("id");
                String data = context.getString("data");
                String target_id = context.getString("target_id");
                if(code == 0){
                    Object target_online = jo.get("target_online");
                    if(target_online == null){
                        //消息的wx做特殊处理,如果return code=0并且target_online不存在,表示发送成功,因为code=0没有判断不准
                        if(callBackListener != null){
                            if(callBackListener instanceof ITuringLinkWxListener){
                                ((ITuringLinkWxListener) callBackListener).onSendWMPResult(true,id,event,data);
                            }else{
                                callBackListener.onSendResult(false, target_id,id,event,data);
                            }
                        }
                    }else{
                        // Success here means at least one target is online: for example 0 gives
                        // onSendResult(false) and 2 gives onSendResult(true).
                        int online = Integer.valueOf(target_online.toString());
                        if(callBackListener != null){
                            callBackListener.onSendResult(online > 0, target_id,id,event,data);
                        }
                    }

                    // Returns early, so the timing check runs once; a nonzero code falls through
                    // to the shared check at the end.
                    printCallbackConsuming(startTime,mData) ;
                    return Long.parseLong("0");
                }else{
                    if(callBackListener != null){
                        callBackListener.onSendResult(false,target_id,id,event,data);
                    }
                }
            }else if("Error".equalsIgnoreCase(mEvent)){
                Log.i(TAG,"received Error,data = "+mData);
                // An error whose text contains "already connected" is only logged as a warning.
                // Every other error, including a null one, goes to onTuringLinkError(false, data).
                boolean postError = false ;
                if(mData != null && mData.contains("already connected")){
                    //已经连接不应该停止
                    Log.w(TAG,"received Error because already connected");
                }else{
                    postError = true;
                }
                if(callBackListener != null && postError){
                    callBackListener.onTuringLinkError(false,mData);
                }
            }

            printCallbackConsuming(startTime,mData) ;
            return Long.parseLong("0");
        }
    }

    /**
     * Native event callback, shared by every connect call, that always returns 0 without waiting
     * for listener work.
     */
    class TuringLinkContractListener implements CcTuringLinkCallback {
        @Override
        public long on_event(String event, String data) {
            // Ping is compared case-insensitively and only logged, so listeners never see it.
            if("Ping".equalsIgnoreCase(event)){
                Log.i(TAG,"received ping! return ");
                return 0;
            }
            callBackExecutorService.submit(new OnReceivedCallable(event,data)) ;
            //异步处理后立即返回
            //异步处理容易有顺序问题：比如online 可能比before sync时处理晚
            return 0;
        }
    }
}
