/*
 * Hosts a Weex page inside an AlertDialog so JavaScript content can be shown as a positioned
 * popup. The constructor creates the dialog and a Weex instance whose render listener installs the
 * rendered root view as the dialog's content. init() then loads the page from the app's assets
 * once the Weex engine reports it is initialized. show() turns a gravity string, offsets and size
 * into window layout attributes, and each dismissal reports "dismiss" to the callback passed to
 * init(). release() destroys the Weex instance but leaves the dialog alone.
 */
package com.obbetia.weexbase.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.jaltero.framework.extend.module.eeuiCommon;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXRenderStrategy;

public class WeexDialog {
    private final static String TAG = "WeexDialog";
    private WXSDKInstance mWXSDKInstance;
    private AlertDialog mAlertDialog;
    private String mPath;
    private JSCallback mJsCallback;
    private Context mContext;
    /**
     * Counts engine-readiness checks within one syncSDKInit chain; it is reset to zero on success
     * and after each init().
     */
    private int reCheckTimes = 0;

    public WeexDialog(Context context, String path) {
        mContext = context;
        mPath = path;
        mAlertDialog = new AlertDialog.Builder(mContext).create();
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // invokeAndKeepAlive keeps the JS callback usable, so each later dismissal reports
                // again; dismissals before init() sets the callback are not reported.
                if (mJsCallback != null) {
                    mJsCallback.invokeAndKeepAlive("dismiss");
                }
            }
        });
        mWXSDKInstance = new WXSDKInstance(mContext);
        mWXSDKInstance.registerBackPressedHandler(new WXSDKInstance.OnBackPressedHandler() {
            @Override
            public boolean onBackPressed() {
                Log.d(TAG, "onBackPressed() called");
                // Returning false leaves the back press unhandled by this handler.
                return false;
            }
        });
        mWXSDKInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
                Log.d(TAG, "onViewCreated() called with: wxsdkInstance = [" + wxsdkInstance + "], view = [" + view + "]");
                // The rendered root is sized to its content with a transparent background and
                // installed with zero spacing, so the dialog wraps the Weex page exactly.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setBackgroundResource(android.R.color.transparent);
                mAlertDialog.setView(view, 0, 0, 0, 0);
            }

            @Override
            public void onRenderSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
                Log.d(TAG, "onRenderSuccess() called with: wxsdkInstance = [" + wxsdkInstance + "], width = [" + i + "], height = [" + i1 + "]");
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
                Log.d(TAG, "onRefreshSuccess() called with: wxsdkInstance = [" + wxsdkInstance + "], width = [" + i + "], height = [" + i1 + "]");
            }

            @Override
            public void onException(WXSDKInstance wxsdkInstance, String s, String s1) {
                Log.e(TAG, "onException() called with: wxsdkInstance = [" + wxsdkInstance + "], s = [" + s + "], s1 = [" + s1 + "]");
            }
        });
    }

    public void init(final JSCallback jsCallback) {
        eeuiCommon.getVariateStr("__system:deBugSocket:Host");
        syncSDKInit("file://assets/eeui/"+mPath);
        reCheckTimes = 0;
        mJsCallback = jsCallback;
    }


    private void syncSDKInit(final String atPath) {
        boolean isInitialized = WXSDKEngine.isInitialized();
        Log.d(TAG, "syncSDKInit() called with: bundleUrl = [" + atPath + "] isInitialized: "+isInitialized);
        // Each failed check increments the counter and calls itself again at once; the counter
        // reaches 21 on the twenty-first check, which logs an error and stops without rendering.
        if(!isInitialized) {
            reCheckTimes++;
            if(reCheckTimes > 20) {
                Log.e(TAG, "syncSDKInit: fail WXSDKEngine.isInitialized false" );
                return;
            }
            syncSDKInit(atPath);
            return;
        }else {
            reCheckTimes = 0;
            // Renders asynchronously with no options or initial data; the view arrives later
            // through onViewCreated.
            mWXSDKInstance.renderByUrl("WXSample", atPath, null, null, WXRenderStrategy.APPEND_ASYNC);
        }
    }

    /**
     * Maps one gravity token to its Gravity constant; unknown tokens, including lowercase
     * spellings, yield 0 and so add nothing when combined.
     */
    private int gravityStr2Int(String gravity) {
        int i = 0;
        switch (gravity) {
            case "TOP":
                i = Gravity.TOP;
                break;
            case "BOTTOM":
                i = Gravity.BOTTOM;
                break;
            case "LEFT":
                i = Gravity.LEFT;
                break;
            case "RIGHT":
                i = Gravity.RIGHT;
                break;
            case "CENTER":
                i = Gravity.CENTER;
                break;
            case "CENTER_VERTICAL":
                i = Gravity.CENTER_VERTICAL;
                break;
            case "CENTER_HORIZONTAL":
                i = Gravity.CENTER_HORIZONTAL;
                break;
        }
        return i;
    }

    public void show(String gravity, int x, int y, int width, int height) {
        int gravityInt = 0;
        // Tokens are combined with bitwise OR, e.g. "TOP|LEFT" gives Gravity.TOP | Gravity.LEFT; a
        // null gravity throws here.
        String[] split = gravity.split("\\|");
        for (String s : split) {
            gravityInt |= gravityStr2Int(s);
        }
        mAlertDialog.show();
        Window dialogWindow = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // x and y offset the window from the edges named by gravity; width and height take pixels
        // or the MATCH_PARENT/WRAP_CONTENT constants.
        lp.gravity = gravityInt;
        lp.width = width;
        lp.height = height;
        lp.x = x;
        lp.y = y;
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        mAlertDialog.getWindow().setAttributes(lp);
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }

    public void release() {
        if (mWXSDKInstance != null) {
            try {
                // Exceptions from destroying the Weex instance are printed and swallowed, so
                // release() does not throw from this call.
                mWXSDKInstance.onActivityDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isShowing() {
        return mAlertDialog.isShowing();
    }


}
