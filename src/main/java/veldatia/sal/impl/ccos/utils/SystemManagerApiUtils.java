/*
 * Lazily creates one process-wide SystemManagerApi with double-checked locking; only the first
 * caller's Context is used, and Context arguments passed on later calls are ignored.
 */
package veldatia.sal.impl.ccos.utils;

import android.content.Context;
import android.util.Log;

import com.obbetia.api.SystemManagerApi;

public class SystemManagerApiUtils {
    private static final String TAG = SystemManagerApi.class.getSimpleName();
    private static volatile SystemManagerApi mInstance = null;

    public static SystemManagerApi getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SystemManagerApiUtils.class) {
                if (mInstance == null) {
                    Log.d(TAG, "init SystemManagerApi start.");
                    mInstance = new SystemManagerApi(context);
                    Log.d(TAG, "init SystemManagerApi finish.");
                }
            }
        }
        return mInstance;
    }
}
