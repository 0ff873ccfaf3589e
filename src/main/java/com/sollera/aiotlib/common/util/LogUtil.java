/*
 * Static logging wrappers under one fixed tag that print only while the public isDebug flag is
 * true. The e, w, d and i methods all write through Log.e. Only log(String, char) picks the level
 * from its type character.
 */
package com.sollera.aiotlib.common.util;

import android.util.Log;

/**
 * Log 处理类
 *
 */
public class LogUtil {

    private static String TAG = "smarthome-lib";

    /**
     * A boxed Boolean: setting it to null makes every logging call throw NullPointerException when
     * it is unboxed.
     */
    public static Boolean isDebug = true;

    public static void androidLog(String log){
        if (isDebug){
            Log.d(TAG, log);
        }
    }

    /**
     * Uses the caller's tag instead of the shared one.
     */
    public static void androidLog(String tag,String log){
        if (isDebug){
            Log.d(tag, log);
        }
    }

    public static void e(String log){
        if (isDebug){
            Log.e(TAG, log);
        }
    }

    public static void w(String log){
        if (isDebug){
            Log.e(TAG, log);
        }
    }

    public static void d(String log){
        if (isDebug){
            Log.e(TAG, log);
        }
    }

    public static void i(String log){
        if (isDebug){
            Log.e(TAG, log);
        }
    }
    public static void log(String log,char type){
        if (isDebug){

            if ('e' == type){
                Log.e(TAG, log);
            }else if ('w' == type){
                Log.w(TAG, log);
            }else if ('d' == type){
                Log.d(TAG, log);
            }else if ('i' == type){
                Log.i(TAG, log);
            }else{
                Log.v(TAG, log);
            }
        }
    }
}
