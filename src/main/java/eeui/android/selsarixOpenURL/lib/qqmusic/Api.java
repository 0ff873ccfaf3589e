/*
 * Drives the music app's AIDL API for one request. It binds the service, greets it, then asks it
 * to authorize with the caller's encrypted string and reports the outcome through QQMusicCallback.
 * When the app answers that identity verification or a login is needed, Api launches that step and
 * waits. The result comes back as a callback URI to QQMusicUrlExecutor, which rebroadcasts it with
 * this instance's token to activeBroadcastReceiver, and the flow resumes. create must run before
 * active so the receiver is registered, and destroy undoes the binding and the receiver.
 */
package eeui.android.selsarixOpenURL.lib.qqmusic;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.tencent.qqmusic.third.api.contract.CommonCmd;
import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Api {

    private static final String TAG = "Api";

    /**
     * Platform type passed both to CommonCmd.init and in the hi bundle.
     */
    private final String BIND_PLATFORM = "phone";

    private static final String EXTRA_TOKEN = "token";

    /**
     * Random per instance; activeBroadcastReceiver acts only on intents carrying this value, which
     * createBroadcastIntent adds.
     */
    private final String mBroadcastToken = UUID.randomUUID().toString();

    /**
     * 是否成功绑定qq音乐服务
     */
    private boolean isBindQQMusicService;

    /**
     * 是否成功初始化数据
     */
    private boolean isDataInited;

    /**
     * Created with the constructing thread's looper, which therefore must exist; the bind retries
     * are posted onto it.
     */
    private Handler mHandler = new Handler();

    private final Context mContext;

    private final String mAppId;

    private final String mEncryptString;

    private final String mCallbackUrl;

    /**
     * Null until the service connects; calls through it before then throw, and the surrounding
     * catches absorb that.
     */
    private IQQMusicApi qqmusicApi;

    private final QQMusicCallback mQQMusicCallback;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.d(TAG, "bind成功");
            qqmusicApi = IQQMusicApi.Stub.asInterface(service);
            isBindQQMusicService = true;
            // CommonCmd.init runs before the greeting because later SDK calls depend on it; the
            // handshake starts here on every connection.
            CommonCmd.init(BIND_PLATFORM);//初始化SDK,后面所有接口都依赖这个.
            sayHiAndInitData();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "onServiceDisconnected: ----------------");
            isBindQQMusicService = false;
        }
    };

    public Api(Context context, String appId, String encryptString, String callbackUrl, QQMusicCallback callback) {
        mContext = context;
        mAppId = appId;
        mEncryptString = encryptString;
        mCallbackUrl = callbackUrl;
        mQQMusicCallback = callback;
    }

    /**
     * Package-scoped to this app and stamped with the token, so the broadcast reaches only
     * receivers in this app and passes the token check of this Api instance only.
     */
    Intent createBroadcastIntent(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(EXTRA_TOKEN, mBroadcastToken);
        return intent;
    }

    public void create(){
        Log.i(TAG, "create: ");
        IntentFilter filter = new IntentFilter();
        filter.addAction(QQMusicUrlExecutor.ACTION_VERIFY);
        filter.addAction(QQMusicUrlExecutor.ACTION_QMLOGIN);
        // Registered without a permission; the token check in onReceive filters what it acts on,
        // and destroy unregisters it.
        mContext.registerReceiver(activeBroadcastReceiver, filter);
    }

    public void active() {
        Log.i(TAG, "active: ");
        // A true result only means the bind was requested. The handshake then runs from
        // onServiceConnected, and the sayHiAndInitData call on the else branch returns early while
        // the flag is still false. On false, the app's process is started and binding is retried.
        if (!bindQQMusicApiService()) {//绑定服务
            startQQMusicProcess();
            tryBindQQMusicApiServiceRecursively();
        } else {
            sayHiAndInitData();
        }
    }

    public void destroy() {
        Log.i(TAG, "destroy: ");
        // The unbind and the receiver's removal run even when the remote call fails or the
        // service is not connected yet. Any exception is ignored, so destroy never throws.
        try{
            try {
                //发送取消事件监听命令
                List<String> eventList = new ArrayList<String>();
                eventList.add("API_EVENT_PLAY_SONG_CHANGED");
                eventList.add("API_EVENT_PLAY_LIST_CHANGED");
                eventList.add("API_EVENT_PLAY_STATE_CHANGED");
                qqmusicApi.unregisterEventListener(eventList, eventListener);
            } finally {
                if (isBindQQMusicService){
                    mContext.unbindService(mServiceConnection);
                }
                mContext.unregisterReceiver(activeBroadcastReceiver);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 每隔200ms尝试bind一下，一旦bind上就立即停止尝试
     */
    private void tryBindQQMusicApiServiceRecursively() {
        // Stops as soon as bindService reports true, not when the connection arrives, and keeps
        // polling every 200 ms for as long as binding fails.
        if (!bindQQMusicApiService()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryBindQQMusicApiServiceRecursively();
                }
            }, 200);
        }
    }

    private boolean bindQQMusicApiService() {
        Intent bindIntent = new Intent("com.tencent.qqmusic.third.api.QQMusicApiService");
        bindIntent.setPackage("com.tencent.qqmusic");
        // Targets the service action inside the com.tencent.qqmusic package explicitly;
        // BIND_AUTO_CREATE lets the binding start the service.
        return mContext.bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 启动QQ音乐进程
     */
    private void startQQMusicProcess() {
        Log.i(TAG, "startQQMusicProcess: ");
        CommonCmd.startQQMusicProcess(mContext, mContext.getPackageName());
    }

    private void sayHiAndInitData() {
        Log.i(TAG, "sayHiAndInitData: ");
        if (!isBindQQMusicService) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("sdkVersionCode", 10000);
        bundle.putString("platformType", BIND_PLATFORM);
        try {
            // A result accepted by commonOpen continues straight to initData and authorization.
            // Otherwise commonOpen has already launched verification or login, and the flow
            // resumes from activeBroadcastReceiver. Any exception ends the handshake silently.
            Bundle stateResult = qqmusicApi.execute("hi", bundle);
            if (commonOpen(stateResult)) {
                //只有返回正常才能初始化成功
                initData();
                startAIDLAuth();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true only for a non-null bundle whose code is not 2, 5 or 7. A missing code reads as
     * 0 and counts as accepted. Code 5 starts identity verification and code 7 starts login, both
     * returning false so the caller waits for the redirect; code 2 only returns false.
     */
    private boolean commonOpen(Bundle tips) {
        Log.i(TAG, "commonOpen: ");
        if (tips != null) {
            int code = tips.getInt("code");
            switch (code) {
                case 2://ERROR_API_NOT_INITIALIZED
                    Log.d(TAG, "commonOpen: ERROR_API_NOT_INITIALIZED");
                    break;
                case 5://需要进行OpenID权限验证
                    Log.d(TAG, "commonOpen: CommonCmd.verifyCallerIdentity 进行OpenID权限验证");
                    verifyCallerRequest();
                    break;
                case 7://没有登录
                    Log.d(TAG, "commonOpen: CommonCmd.loginQQMusic 请求用户登录");
                    CommonCmd.loginQQMusic(mContext,mCallbackUrl);
                    break;
                default:
                    Log.i(TAG, "commonOpen: default. code = " + code);
                    return true;
            }
        }
        return false;
    }

    private void initData() {
        Log.i(TAG, "initData: ");
        try {
            //发送取消事件监听命令
            List<String> eventList = new ArrayList<String>();
            eventList.add("API_EVENT_PLAY_SONG_CHANGED");
            eventList.add("API_EVENT_PLAY_LIST_CHANGED");
            eventList.add("API_EVENT_PLAY_STATE_CHANGED");
            qqmusicApi.unregisterEventListener(eventList, eventListener);
        } catch (Exception ignored) {

        }

        isDataInited = true;
    }

    private void verifyCallerRequest() {
        Log.i(TAG, "verifyCallerRequest: ");
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // Sends the app id, this app's package name, the encrypted string and the callback URL;
        // the answer arrives later as a URI with cmd=verify, which QQMusicUrlExecutor turns into
        // ACTION_VERIFY.
        Log.i(TAG, "verifyCallerRequest: " + CommonCmd.verifyCallerIdentity(
                mContext, mAppId, mContext.getPackageName(), mEncryptString, mCallbackUrl));
    }

    /**
     * 验证权限
     * <p>
     * 接口是异步接口，结果通过 mQQMusicCallback 返回
     */
    private void startAIDLAuth() {
        Log.i(TAG, "startAIDLAuth: ");
        Bundle params = new Bundle();
        params.putString("encryptString", mEncryptString);

        try {
            qqmusicApi.executeAsync("requestAuth", params, new IQQMusicApiCallback.Stub() {
                @Override
                public void onReturn(Bundle bundle) throws RemoteException {
                    // Code 7 means a login is needed; its result re-enters through ACTION_QMLOGIN
                    // and calls startAIDLAuth again. Any other code is passed on as success, with
                    // the code copied into both code and ret.
                    if (bundle.getInt("code") == 7) {
                        //需要先登录
                        Log.i(TAG, "startAIDLAuth:onReturn: 需要登录");
                        CommonCmd.loginQQMusic(mContext, mCallbackUrl);
                    } else {
                        JSONObject ret = new JSONObject();
                        ret.put("encryptString", bundle.getString("encryptString"));
                        ret.put("code", bundle.getInt("code"));
                        ret.put("ret", bundle.getInt("code"));
                        mQQMusicCallback.success(ret.toJSONString());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Covers a failing executeAsync call, including a null qqmusicApi; the callback's
            // failure path then tears the request down.
            mQQMusicCallback.failure(QQMusicUrlExecutor.CustomError.UNKNOW.code, QQMusicUrlExecutor.CustomError.UNKNOW.msg);
        }
    }

    private BroadcastReceiver activeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // Drops any intent without this instance's token, so broadcasts meant for another Api
            // instance are ignored.
            if (!TextUtils.equals(mBroadcastToken, intent.getStringExtra(EXTRA_TOKEN))) return;
            String action = intent.getAction();
            Log.i(TAG, "onReceive: " + action);
            if (TextUtils.equals(action, QQMusicUrlExecutor.ACTION_VERIFY)) {
                String ret = intent.getStringExtra("ret");
                // Only ret 0 continues to authorization; any other value is ignored and the
                // request stays open.
                if (TextUtils.equals("0", ret)) {
                    initData();
                    startAIDLAuth();
                }
            } else if (TextUtils.equals(action, QQMusicUrlExecutor.ACTION_QMLOGIN)) {
                // Reached for any non-empty qmlogin other than 0, since QQMusicUrlExecutor ends
                // the request itself on 0.
                initData();
                startAIDLAuth();
            }
        }
    };

    /**
     * QQ音乐播放器的各种状态回调
     */
    private IQQMusicApiEventListener.Stub eventListener = new IQQMusicApiEventListener.Stub() {

        @Override
        public void onEvent(String event, Bundle extra) throws RemoteException {
            Log.i(TAG, "onEvent: event = [" + event + "], extra = [" + extra + "].");

        }
    };

    /**
     * Implemented by QQMusicUrlExecutor, where each method finishes the request: it answers the
     * script, calls destroy and releases the executor.
     */
    public interface QQMusicCallback{

        void success(String ret);

        void failure(int error, String msg);
    }
}
