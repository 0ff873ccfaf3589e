/*
 * Connects the phone to a TV by its active ID, which the user either scans as a QR code through
 * the zxing CaptureHelper or types in. Both paths store the ID in mActiveId and call connectTV,
 * which binds the ID through SSConnectManager and, once the bind succeeds, selects and connects
 * the returned device. The outcome arrives later in connectCallback, which is registered in
 * onCreate and removed in onDestroy. It acts only on events whose device carries the same active
 * ID: success saves the device and closes the screen, and failure resets the button. The
 * CaptureHelper follows the activity lifecycle through onResume, onPause, onDestroy and
 * onTouchEvent.
 */
package com.selsarix.publib.connect;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selsarix.publib.R;
import com.selsarix.publib.base.BaseActivity;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartscreen.connect.SSConnectManager;
import com.selsarix.smartscreen.connect.callback.BindCallback;
import com.selsarix.smartscreen.connect.callback.ConnectCallbackImpl;
import com.selsarix.smartscreen.data.channel.events.ConnectEvent;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.DeviceRepository;
import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;
import com.king.zxing.camera.CameraManager;

import java.util.HashMap;
import java.util.Map;

import veldatia.channel.iot.ss.device.Device;
import veldatia.channel.iot.ss.device.TVDeviceInfo;

/**
 * Screen with two modes, scan and input, switched by the two tab buttons; scan is the starting
 * mode.
 */
public class IdConnectActivity2 extends BaseActivity implements OnCaptureCallback {
    private static final String TAG = IdConnectActivity2.class.getSimpleName();
    public static final String KEY_RESULT = "SCAN_RESULT";
    private static final String KEY = "yzpmQHSfK2xnRE1o";

    private static final int MODE_SCAN = 1;
    private static final int MODE_INPUT = 2;
    /**
     * Starts as MODE_SCAN, so the first tap on the scan tab hits changeMode's early return and
     * changes nothing.
     */
    private int curMode = MODE_SCAN;

    /**
     * Created in initUI; every lifecycle forward and getCameraManager relies on onCreate having
     * run first.
     */
    private CaptureHelper mCaptureHelper;

    //自定义控件
    private TextView titleTV;
    private TextView descTV;
    private TextView scanBtn;
    private TextView inputBtn;
    private EditText edtActiveId;
    private TextView connectTvBtn;
    private ProgressBar progressBar;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private View indicator;
    private View cover;
    private View inputLayout;

    private View idConnectLayout;

    /**
     * Active ID of the latest connect attempt, from a scan or from the text field; connectCallback
     * compares each event's device activeId with it.
     */
    private String mActiveId;
    /**
     * Filled from the device info when a bind succeeds.
     */
    private String mModel;
    private String mName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getLayoutId and isContentView are public and can be overridden; the content view must be
        // set before initUI, or every findViewById there returns null.
        int layoutId = getLayoutId();
        if (isContentView(layoutId)) {
            setContentView(layoutId);
        }

        initUI();
        // Registered after initUI because the callback reaches progressBar and connectTvBtn
        // through onConnectFailed.
        SSConnectManager.getInstance().addConnectCallback(connectCallback);
    }

    public void initUI() {
        surfaceView = findViewById(getSurfaceViewId());
        viewfinderView = findViewById(getViewfinderViewId());

        // The surface and viewfinder views must be found before this; the result callback is set
        // before onCreate so scan results reach onResultCallback.
        mCaptureHelper = new CaptureHelper(this, surfaceView, viewfinderView);
        mCaptureHelper.setOnCaptureCallback(this);
        mCaptureHelper.onCreate();

        // Vibrates on a result, scans the full frame, accepts vertical codes and leaves continuous
        // scanning off.
        mCaptureHelper.vibrate(true)
                .fullScreenScan(true)
                .supportVerticalCode(true)
                .continuousScan(false);

        findViewById(R.id.id_connect_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scanBtn = findViewById(R.id.id_connect_scan_btn);
        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMode(MODE_SCAN);
            }
        });

        inputBtn = findViewById(R.id.id_connect_input_btn);
        inputBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMode(MODE_INPUT);
            }
        });

        indicator = findViewById(R.id.id_connect_indicator);
        cover = findViewById(R.id.id_connect_cover);
        titleTV = findViewById(R.id.id_connect_title);
        descTV = findViewById(R.id.id_connect_desc);
        inputLayout = findViewById(R.id.id_connect_input_layout);
        edtActiveId = findViewById(R.id.id_connect_et);
        // Hidden at start because the screen opens in scan mode, where no typing is needed.
        hideKeyboard(edtActiveId);
        edtActiveId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //至少输入5个字符才可连接
                if (s.length() < 5) {
                    // For example "abcd" (4 characters) keeps the button disabled, while "abcde"
                    // enables it.
                    updateConnectTvBtn(false);
                } else {
                    updateConnectTvBtn(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Focus drives the keyboard: changeMode requests focus in input mode, which opens it, and
        // clears focus in scan mode, which hides it.
        edtActiveId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "onFocusChange: " + hasFocus);
                if (hasFocus) {
                    openKeyboard();
                } else {
                    hideKeyboard(edtActiveId);
                }
            }
        });
        connectTvBtn = findViewById(R.id.btn_connect_tv);
        connectTvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActiveId = edtActiveId.getText().toString();
                // A visible progress bar marks a connect in flight, so further taps are ignored
                // until onConnectFailed sets it back to GONE. progressBar is assigned only below,
                // but this runs at click time, after initUI has finished.
                if (!TextUtils.isEmpty(mActiveId) && progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                    // The label is blanked so the spinner shows alone; onConnectFailed restores
                    // it.
                    connectTvBtn.setText("");
                    connectTV(mActiveId);
                }
            }
        });
        progressBar = findViewById(R.id.active_id_connect_tv_progress);
        idConnectLayout = findViewById(R.id.id_connect_layout);
    }

    public int getLayoutId() {
        return R.layout.activity_id_connect;
    }

    public boolean isContentView(int layoutResID) {
        return true;
    }

    public int getViewfinderViewId() {
        return R.id.viewfinderView;
    }

    public int getSurfaceViewId() {
        return R.id.surfaceView;
    }

    public CaptureHelper getCaptureHelper() {
        return mCaptureHelper;
    }

    /**
     * Delegates to the helper, so it is valid only after initUI.
     */
    public CameraManager getCameraManager() {
        return mCaptureHelper.getCameraManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCaptureHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCaptureHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCaptureHelper.onDestroy();
        SSConnectManager.getInstance().removeConnectCallback(connectCallback);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper sees every touch first; the default handling still decides the return value.
        mCaptureHelper.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onResultCallback(String result) {
        // Any non-empty scan text is treated as the active ID. Unlike the button path, no progress
        // bar is shown and no duplicate check is made. An exception thrown from connectTV shows
        // the rescan toast, and the method returns true in every case.
        Log.d(TAG, "onResultCallback: " + result);
        try {
            mActiveId = result;
            if (!TextUtils.isEmpty(mActiveId)) {
                connectTV(mActiveId);
            } else {
                ToastUtils.getInstance().showGlobalLong("扫一扫失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.getInstance().showGlobalLong("请扫描\"最新\"【电视派TV版】中的二维码");
        }
        return true;
    }

    /**
     * Swaps the tab colours, shows either the viewfinder or the cover with the input layout, sets
     * the title and description, and moves focus. The early return on the current mode keeps the
     * indicator from replaying the same slide.
     */
    private void changeMode(int mode) {
        if(curMode == mode) {
            return;
        }

        curMode = mode;

        if(curMode == MODE_SCAN) {
            scanBtn.setTextColor(getResources().getColor(R.color.c_2));
            inputBtn.setTextColor(getResources().getColor(R.color.c_6));

            viewfinderView.setVisibility(View.VISIBLE);
            cover.setVisibility(View.GONE);
            titleTV.setText(R.string.id_connect_scan_title);
            descTV.setText(R.string.id_connect_scan_desc);
            inputLayout.setVisibility(View.GONE);

            // 不让edtActiveId获取焦点，不然扫码后自动弹出键盘
            edtActiveId.clearFocus();
        } else if (curMode == MODE_INPUT) {
            scanBtn.setTextColor(getResources().getColor(R.color.c_6));
            inputBtn.setTextColor(getResources().getColor(R.color.c_2));

            viewfinderView.setVisibility(View.GONE);
            cover.setVisibility(View.VISIBLE);
            titleTV.setText(R.string.id_connect_input_title);
            descTV.setText(R.string.id_connect_input_desc);
            inputLayout.setVisibility(View.VISIBLE);

            // 让edtActiveId获取焦点，自动弹出键盘
            edtActiveId.requestFocus();
        }

        // Runs after curMode is updated, so the indicator moves toward the newly selected tab.
        startAnimation();
    }

    /**
     * Enabled buttons use colour c_2 and disabled ones c_5, matching the active tab colour used in
     * changeMode.
     */
    private void updateConnectTvBtn(boolean enable) {
        connectTvBtn.setEnabled(enable);
        if(enable) {
            connectTvBtn.setTextColor(getResources().getColor(R.color.c_2));
        } else {
            connectTvBtn.setTextColor(getResources().getColor(R.color.c_5));
        }
    }

    private void openKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state rather than forcing it open, so this relies on
        // being called only when focus is gained.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only while the input method manager is active, using the window token of the given
        // view.
        if(imm.isActive()){
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Binds the TV with this active ID to the account, then connects to it; the connection's
     * result arrives in connectCallback.
     */
    private void connectTV(String id) {
        Log.d(TAG, "connectTV: " + id);
        SSConnectManager.getInstance().bind(id, new BindCallback() {
            @Override
            public void onSuccess(String resp, Device device) {
                // Assumes the bound device's info is a TVDeviceInfo. The device is selected before
                // connect is called. Connect results come back through connectCallback, not
                // through this callback.
                TVDeviceInfo info = (TVDeviceInfo) device.getInfo();
                mModel = info.mModel;
                mName = info.mNickName;
                SSConnectManager.getInstance().selectDevice(device);
                SSConnectManager.getInstance().connect(device);
            }

            @Override
            public void onFail(String errorCode, String message, String type) {
                // Bind errors bypass connectCallback and reset the UI directly with the server's
                // message.
                onConnectFailed(message);
            }
        });
    }

    /**
     * Puts the UI back to idle. Setting the progress bar to GONE re-opens the click guard, so the
     * user can try again.
     */
    private void onConnectFailed(String message) {
        ToastUtils.getInstance().showGlobalShort("连接失败:" + message);
        progressBar.setVisibility(View.GONE);
        connectTvBtn.setText(R.string.id_connect_btn);
    }

    /**
     * Events are matched by active ID because this callback receives connection events for other
     * devices as well. For example, with mActiveId "12345", an event for a device whose activeId
     * is "67890" is ignored.
     */
    private final ConnectCallbackImpl connectCallback = new ConnectCallbackImpl() {
        @Override
        public void onSuccess(ConnectEvent event) {
            if (event.device != null && ((TVDeviceInfo) event.device.getInfo()).activeId.equals(mActiveId)) {
                ToastUtils.getInstance().showGlobalShort("连接成功");
                Repository.get(DeviceRepository.class).saveDevice(event.device);
                finish();
            }
        }

        @Override
        public void onFailure(ConnectEvent event) {
            if (event.device != null && ((TVDeviceInfo) event.device.getInfo()).activeId.equals(mActiveId)) {
                onConnectFailed(event.msg);
            }
        }
    };

    /**
     * Slides the indicator by its own width over 200 ms: from 0 to the width for input mode, and
     * back to 0 for scan mode. With a 180 px indicator, input mode moves it from 0 to 180.
     */
    private void startAnimation() {
        Log.d(TAG, "startAnimation: " + indicator.getWidth());
        if(curMode == MODE_INPUT) {
            ObjectAnimator.ofFloat(indicator, "translationX", 0,  indicator.getWidth())
                    .setDuration(200)
                    .start();
        } else if (curMode == MODE_SCAN) {
            ObjectAnimator.ofFloat(indicator, "translationX", indicator.getWidth(),  0)
                    .setDuration(200)
                    .start();
        }
    }

    private void submitUmengData(String id) {
        Map<String, String> eventValue = new HashMap<>();
        eventValue.put("type", "web" + curMode);
        eventValue.put("result", id);
    }
}
