/*
 * Gives global events a sticky form: a keep-fire stores the latest payload per event name in a
 * static map shared by all module instances, then delivers it to every page in the eeui activity
 * list. A listener added through the keep method also gets the stored payload at once, until
 * removeKeepData drops it.
 */
package app.jaltero.framework.extend.base;

import android.util.Log;

import app.jaltero.framework.extend.interfaces.PageInterface;
import app.jaltero.framework.ui.eeui;

import com.taobao.weex.WXGlobalEventModule;
import com.taobao.weex.annotation.JSMethod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalEventKeepModule extends WXGlobalEventModule{
    private static final String TAG = "GlobalEventKeepModule11";
    public static final HashMap<String, Map<String, Object>> sGlobalEventCacheData = new HashMap<String, Map<String, Object>>();

    @JSMethod
    public void addEventListenerKeep(String eventName,String callback)
    {
        Log.d(TAG, "addEventListenerKeep() called with: eventName = [" + eventName + "], callback = [" + callback + "]");
        // Registers normally first so the listener also receives later fires, not just the replay.
        addEventListener(eventName,callback);
        final Map resultMap = sGlobalEventCacheData.get(eventName);
        Log.i(TAG, "addEventListenerKeep "+eventName+" "+resultMap);
        // Replays only to this module's own instance, and only when a payload is kept and the
        // module is bound to an instance.
        if (resultMap != null && mWXSDKInstance != null) {
            Log.w(TAG, "addEventListenerKeep callback immediately ");
            mWXSDKInstance.fireGlobalEventCallback(eventName, resultMap);
        }else{
            Log.w(TAG, "addEventListenerKeep not callback immediately ");

        }
    }

    @JSMethod
    public void removeKeepData(String eventName)
    {
        Log.i("keepdata----", "activity里面");
        sGlobalEventCacheData.remove(eventName);
    }

    public static void fireGlobalEventCallbackKeep(String eventName, Map<String,Object> info){
        Log.i(TAG, "fireGlobalEventCallbackKeep "+eventName+" "+info);
        // A later fire for the same name overwrites the stored payload.
        sGlobalEventCacheData.put(eventName, info);
        fireGlobalEventCallback(eventName,info);
    }
    public static Map<String,Object> getGlobalEventKeepData(String eventName){
        return sGlobalEventCacheData.get(eventName);
    }

    /**
     * Delivers to each page from eeui.getActivityList(); info must be non-null since it is logged
     * through toString().
     */
    public static void fireGlobalEventCallback(String eventName,Map<String,Object> info){

        Log.i(TAG, "fireGlobalEventCallback eventName:" + eventName + " info:" + info.toString());
        List<PageInterface> activityList = eeui.getActivityList();
        Log.d(TAG, "fireGlobalEventCallback() called with: eventName = [" + eventName + "], activityList = [" + activityList.size() + "]");
        for (PageInterface pi : activityList) {
            Log.d(TAG, "fireGlobalEventCallback() called with: eventName = [" + eventName + "], info = [" + pi.getClass().getName() + "]");
            pi.fireGlobalEventCallback(eventName, info);
        }
    }
}
