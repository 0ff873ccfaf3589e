/*
 * Entry screen for adding contacts: it runs a camera QR scanner through the zxing CaptureHelper
 * and offers a button to switch to manual entry. The helper is built in initUI and then driven by
 * this activity's resume, pause, destroy and touch callbacks, so initUI must complete in onCreate
 * before any of those forward to it. A decoded result is split on "&", and the second part with
 * "id=" removed is passed as the registration code to the scan-add screen. The manual button opens
 * the ID screen instead, and both routes close this screen.
 */
package com.selsarix.tvpi.module.videocall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.selsarix.publib.base.BaseActivity;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.tvpi.util.StatusBarHelper;
import com.selsarix.tvpilib.R;
import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;

/**
 * @desc: 添加好友的入口页面
 */
public class AddContactsHomeActivity extends BaseActivity implements OnCaptureCallback {
    private static final String TAG = AddContactsHomeActivity.class.getSimpleName();
    private CaptureHelper captureHelper;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;

    private String mID;
    private TextView btAdd;

    public static void start(Context context) {
        Intent intent = new Intent(context, AddContactsHomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id comes from a public method, and the status bar is styled before the
        // content view is set.
        int layoutId = getLayoutId();

        StatusBarHelper.setStatusBarLightMode(this);
        StatusBarHelper.translucent(this);

        // isContentView returns true in this class, so the layout is always set; a subclass
        // overriding it or the id getters could change which views are used.
        if (isContentView(layoutId)) {
            setContentView(layoutId);
        }
        initUI();
    }

    public void initUI() {
        int surfaceViewId = getSurfaceViewId();
        surfaceView = findViewById(surfaceViewId);

        int viewfinderViewId = getViewfinderViewId();
        viewfinderView = findViewById(viewfinderViewId);

        // The surface and viewfinder views must be found first, because the helper is constructed
        // with them; onCreate on the helper follows setting the callback.
        captureHelper = new CaptureHelper(this, surfaceView, viewfinderView);
        captureHelper.setOnCaptureCallback(this);
        captureHelper.onCreate();
        //扫码配置：震动、全屏扫描、不识别竖码、连续扫描
        captureHelper.vibrate(true)
                .fullScreenScan(true)
                .supportVerticalCode(false)
                .continuousScan(true);

        findViewById(R.id.id_connect_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btAdd = findViewById(R.id.bt_add);
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddContactsByIdActivity.start(AddContactsHomeActivity.this);
                finish();
            }
        });
    }

    public boolean isContentView(int layoutId) {
        return true;
    }


    public int getLayoutId() {
        return R.layout.activity_add_contacts_home;
    }


    public int getViewfinderViewId() {
        return R.id.viewfinderView;
    }


    public int getSurfaceViewId() {
        return R.id.surfaceView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle call is forwarded to the helper after the activity's own handling.
        captureHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        captureHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureHelper.onDestroy();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to the helper first; the return value is still the activity's default
        // handling.
        captureHelper.onTouchEvent(event);
        return super.onTouchEvent(event);
    }


    @Override
    public boolean onResultCallback(String result) {
        Log.d(TAG, "onResultCallback: " + result);
        try {
            String[] split = result.split("&");
            if (split[1] != null && !TextUtils.isEmpty(split[1])) {
                mID = split[1].replace("id=", "");
                AddContactsByScanActivity.start(AddContactsHomeActivity.this, mID);
                finish();
                return true;
            }
        } catch (Exception e) {
            ToastUtils.getInstance().showGlobalLong("识别该二维码失败");
            e.printStackTrace();
        }
        return false;
    }

}
