/*
 * Click module that starts the caller's intent from the context given at construction. Any
 * exception is logged and printed, not thrown.
 */
package veldatia.sal.impl.aosp.click;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import veldatia.sal.click.BaseClickEvent;
import veldatia.utils.SalUtils;

public class ClickEventImpl extends BaseClickEvent {
    final static String TAG = "SAL-Aosp-Click";

    private Context mContext;

    public ClickEventImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public void startActivityWithParams(Intent intent) {
        try {
            // An Application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is added
            // before starting from it; an activity context leaves the intent unchanged.
            if (mContext instanceof Application) {
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
            // A null intent still reaches startActivity, and the exception it causes is caught
            // below.
            mContext.startActivity(intent);
            if (SalUtils.isDebug()) {
                Log.d(TAG, "aosp startActivityWithParams");
            }
        } catch (Exception e) {
            Log.e(TAG, "aosp e : " + e.toString());
            e.printStackTrace();
        }
    }
}
