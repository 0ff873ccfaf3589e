/*
 * Repository callback whose start and success handlers do nothing, so subclasses override only
 * what they need. A failure is logged and shown as a long global toast.
 */
package com.selsarix.tvpi.base;

import android.util.Log;

import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartscreen.repository.callback.RepositoryCallback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class BaseRepositoryCallback<T> implements RepositoryCallback<T>{

    private static final String TAG = BaseRepositoryCallback.class.getSimpleName();

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(T data) {

    }

    @Override
    public void onFailed(Throwable e) {
        Log.e(TAG, "请求失败 onFailed:" + e.getMessage());

        // Unknown-host, connect and socket-timeout errors all show the fixed network-failure text,
        // for example on a timeout; any other error shows its own message.
        if(e instanceof UnknownHostException || e instanceof ConnectException || e instanceof SocketTimeoutException){
            ToastUtils.getInstance().showGlobalLong("网络连接失败");

        }else{
            ToastUtils.getInstance().showGlobalLong(e.getMessage());
        }
    }
}
