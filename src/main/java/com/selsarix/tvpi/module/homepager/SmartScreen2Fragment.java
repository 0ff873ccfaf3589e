/*
 * Runs the phone-side home screen for a TV connection: it picks which known device to show, keeps
 * retrying the last connection while visible, and mirrors every connection event into three status
 * views. Connection state arrives through a callback registered with the shared connection manager
 * in initData and removed in onDestroy; each event updates mDevice and calls setUIStatus, which
 * sends the same DeviceState to the info, mirror and shortcut layouts. The presenter loads
 * function, app, recommendation and contact lists, which come back through the set...List methods
 * into one adapter. That list lives in a bottom sheet whose collapsed height is measured from the
 * shortcut layout's screen position after layout, and whose expanded height is capped below the
 * connection info bar. Taps on the function row are routed by position to mirroring, other
 * screens, or the connect dialog when no TV is connected.
 */
package com.selsarix.tvpi.module.homepager;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.smartscreen.connect.SSConnectManager;
import com.selsarix.smartscreen.connect.callback.ConnectCallbackImpl;
import com.selsarix.smartscreen.data.app.TvAppModel;
import com.selsarix.smartscreen.data.channel.events.ConnectEvent;
import com.selsarix.smartscreen.data.channel.events.UnbindEvent;
import com.selsarix.smartscreen.data.movie.VideoRecommendListModel;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.DeviceRepository;
import com.selsarix.smartscreen.utils.NetworkUtils;
import com.selsarix.tvpi.base.mvp.BaseMvpFragment;
import com.selsarix.tvpi.base.mvp.inject.InjectPresenter;
import com.selsarix.tvpi.module.app.AppHomeActivity;
import com.selsarix.tvpi.module.connection.ConnectDialogFragment2;
import com.selsarix.tvpi.module.connection.ScanActivity;
import com.selsarix.tvpi.module.homepager.adapter.FunctionAdapter;
import com.selsarix.tvpi.module.homepager.adapter.SmartScreenAdapter;
import com.selsarix.tvpi.module.homepager.adapter.bean.DeviceState;
import com.selsarix.tvpi.module.homepager.adapter.bean.HeaderFunctionBean;
import com.selsarix.tvpi.module.homepager.adapter.bean.SmartScreenHeaderFunctionBean;
import com.selsarix.tvpi.module.homepager.cotroller.MirrorScreenController;
import com.selsarix.tvpi.module.homepager.mvp.SmartScreenContract;
import com.selsarix.tvpi.module.homepager.mvp.SmartScreenPresenter;
import com.selsarix.tvpi.module.homepager.view.ConnectionInfoLayout;
import com.selsarix.tvpi.module.homepager.view.ReverseScreenLayout;
import com.selsarix.tvpi.module.homepager.view.ShortcutCommandLayout;
import com.selsarix.tvpi.module.live.LiveActivity;
import com.selsarix.tvpi.module.local.LocalActivity;
import com.selsarix.tvpi.module.login.LoginActivity;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.module.newmovie.MovieHomeActivity;
import com.selsarix.tvpi.module.videocall.ContactsListActivity;
import com.selsarix.tvpi.module.videocall.HomeMonitorActivity;
import com.selsarix.tvpi.util.NotchUtil;
import com.selsarix.tvpi.util.StatusBarHelper;
import com.selsarix.tvpi.util.permission.PermissionListener;
import com.selsarix.tvpi.util.permission.PermissionsUtil;
import com.selsarix.tvpilib.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

import veldatia.channel.iot.ss.device.Device;
import veldatia.channel.iot.ss.device.DeviceInfo;
import veldatia.channel.iot.ss.device.TVDeviceInfo;
import veldatia.channel.iot.ss.session.Session;

public class SmartScreen2Fragment extends BaseMvpFragment implements SmartScreenContract.ISmartScreenView {

    private static final String TAG = SmartScreenFragment.class.getSimpleName();
    /**
     * Never assigned in this class; initData, onResume and the click handlers call it, so it must
     * be filled before initData runs.
     */
    @InjectPresenter
    private SmartScreenPresenter presenter;
    private ConnectionInfoLayout connectionInfoLayout;
    private ReverseScreenLayout reverseScreenLayout;
    private ShortcutCommandLayout shortcutCommandLayout;
    /**
     * Created on first need by showConnectDialog and reused afterwards, so repeated taps share one
     * dialog instance.
     */
    private ConnectDialogFragment2 connectDialogFragment;
    private SmartScreenAdapter smartScreenAdapter;
    private MirrorScreenController mirrorScreenController;
    private BottomSheetBehavior sheetBehavior;
    /**
     * Device whose name is on screen; its lsid is what session and unbind events are matched
     * against. It is null until a device is chosen and again after that device is unbound.
     */
    private Device mDevice;
    /**
     * Bound to the main looper, so the reconnect loop and the deferred peek-height measurement
     * both run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    //是否展示快捷指令
    private boolean isShowShortcutCommand;

    /**
     * Self-rescheduling reconnect loop, started in onResume and removed in onPause, so retries
     * happen only while the fragment is in the foreground.
     */
    private Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "connectRunnable run");
            //1. 去连接历史设备
            if (NetworkUtils.isAvailable(getActivity())) {
                // Attempts are skipped while the network is unavailable, but the loop below still
                // reschedules, so an offline phone rechecks every 10,000 ms.
                SSConnectManager.getInstance().connectHistory();
            }
            //2. 循环继续去连接
            mHandler.postDelayed(this, 10 * 1000);
        }
    };

    /**
     * Registered with the shared connection manager in initData and removed in onDestroy; every
     * handler either keeps mDevice in step with the manager or pushes a new DeviceState to the
     * layouts.
     */
    private ConnectCallbackImpl connectCallback = new ConnectCallbackImpl() {
        @Override
        public void onSuccess(ConnectEvent connectEvent) {
            // Requested on every success event, before the null and isConnected checks, so the app
            // list refreshes even when the event reports no connection.
            presenter.getAppList();
            if (connectEvent != null) {
                Log.d(TAG, "connectCallback onSuccess: " + connectEvent);
                if (connectEvent.isConnected) {
                    Log.d(TAG, "电视连接成功开始刷新截屏 ");
                    // Kept so that later onSessionConnect, onSessionDisconnect and onUnbind events
                    // can be matched against this device's lsid.
                    mDevice = connectEvent.device;
                    DeviceInfo deviceInfo = connectEvent.device.getInfo();
                    if (deviceInfo != null) {
                        // Only TV info carries a nickname; any other device type leaves the
                        // displayed name as it was while still switching to the online state.
                        switch (deviceInfo.type()) {
                            case TV:
                                TVDeviceInfo info = (TVDeviceInfo) deviceInfo;
                                Log.d(TAG, "onSuccess: TVDeviceInfo" + info.mNickName);
                                connectionInfoLayout.setDeviceName(info.mNickName);
                                break;
                        }
                    }
                    setUIStatus(DeviceState.STATE_ONLINE_IMAGE);
                } else {
                    Log.d(TAG, "connectCallback onSuccess: isConnected false");
                }
            } else {
                Log.d(TAG, "connectCallback onSuccess: connectEvent is null");
            }
        }

        @Override
        public void onFailure(ConnectEvent connectEvent) {
            // A null event is ignored, leaving the current status on screen.
            if (connectEvent != null) {
                Log.d(TAG, "connectCallback onFailure");
                setUIStatus(DeviceState.STATE_OFFLINE);
            }
        }

        @Override
        public void onHistorySuccess(ConnectEvent connectEvent) {
            // Unlike onSuccess, the displayed name is not refreshed here; it was already set from
            // the stored history device or the device list during initData.
            if (connectEvent != null) {
                Log.d(TAG, "connectCallback onHistorySuccess: " + connectEvent);
                if (connectEvent.isConnected) {
                    Log.d(TAG, "历史电视连接成功开始刷新截屏");
                    mDevice = connectEvent.device;
                    if (connectEvent.device != null) {
                        connectEvent.device.getInfo();
                    }
                    setUIStatus(DeviceState.STATE_ONLINE_IMAGE);
                }
            }
        }

        @Override
        public void onHistoryFailure(ConnectEvent connectEvent) {
            if (connectEvent != null) {
                Log.d(TAG, "connectCallback onHistoryFailure:" + connectEvent.msg);
                // The device and its name are still recorded on failure, so the user sees which TV
                // is offline instead of the empty state.
                if (connectEvent.device != null && connectEvent.device.getInfo() != null) {
                    mDevice = connectEvent.device;
                    DeviceInfo info = connectEvent.device.getInfo();
                    if (info.type() == DeviceInfo.TYPE.TV) {
                        TVDeviceInfo tvDeviceInfo = (TVDeviceInfo) info;
                        connectionInfoLayout.setDeviceName(tvDeviceInfo.mNickName);
                    }
                }
                setUIStatus(DeviceState.STATE_OFFLINE);
            }
        }

        @Override
        public void onDeviceSelected(ConnectEvent connectEvent) {
            Log.d(TAG, "connectCallback onDeviceSelected");
            if (connectEvent != null) {
                Log.d(TAG, "选中电视机，更新电视机名称: " + connectEvent);
                mDevice = connectEvent.device;
                DeviceInfo deviceInfo = connectEvent.device.getInfo();
                if (deviceInfo != null) {
                    switch (deviceInfo.type()) {
                        case TV:
                            TVDeviceInfo info = (TVDeviceInfo) deviceInfo;
                            connectionInfoLayout.setDeviceName(info.mNickName);
                            Log.d(TAG, "deviceName: " + info.mNickName);
                            break;
                    }
                }
                setUIStatus(DeviceState.STATE_OFFLINE);
            }
        }

        @Override
        public void onUnbind(UnbindEvent unbindEvent) {
            Log.d(TAG, "connectCallback onUnbind");
            if (unbindEvent != null) {
                if (unbindEvent.isUnbinded) {
                    Log.d(TAG, "onUnbind: " + unbindEvent.lsid);
                    // Read before the checks because both branches need it; the list may still
                    // contain the device that was just unbound, which is why the loop below skips
                    // its lsid.
                    List<Device> devices = SSConnectManager.getInstance().getDevices();
                    if (mDevice != null && mDevice.getLsid().equals(unbindEvent.lsid)) {
                        Log.d(TAG, "onUnbind: 解绑的是当前选择的设备");
                        mDevice = null;
                        DeviceInfo deviceInfo = null;
                        if (devices != null && devices.size() > 0) {
                            // The last non-matching device wins. Example: with devices A, B, C and
                            // A unbound, deviceInfo ends as C's info, so C's name is shown as
                            // offline. mDevice stays null even though a name is displayed.
                            for (int i = 0; i < devices.size(); i++) {
                                if (!devices.get(i).getLsid().equals(unbindEvent.lsid)) {
                                    deviceInfo = devices.get(i).getInfo();
                                }
                            }
                            if (deviceInfo != null) {
                                switch (deviceInfo.type()) {
                                    case TV:
                                        TVDeviceInfo info = (TVDeviceInfo) deviceInfo;
                                        Log.d(TAG, "onUnbind mNickName: " + info.mNickName);
                                        connectionInfoLayout.setDeviceName(info.mNickName);
                                        break;
                                }
                                setUIStatus(DeviceState.STATE_OFFLINE);
                            } else {
                                // Reached when every listed device has the unbound lsid, or the
                                // remaining ones have no info; both are treated as having no
                                // device.
                                setUIStatus(DeviceState.STATE_NO_ADD_DEVICE);
                            }
                        } else {
                            setUIStatus(DeviceState.STATE_NO_ADD_DEVICE);
                        }
                    } else {
                        Log.d(TAG, "onUnbind: 解绑的不是当前选择的设备");
                        if (devices == null || devices.size() == 0) {
                            setUIStatus(DeviceState.STATE_NO_ADD_DEVICE);
                        }
                    }
                }
            }
        }

        @Override
        public void onSessionConnect(Session session) {
            Log.d(TAG, "connectCallback onSessionConnect");
            if (session != null && mDevice != null) {
                if (session.getId().equals(mDevice.getLsid())) {
                    Log.d(TAG, "onSessionConnect: 当前设备已连接");
                    setUIStatus(DeviceState.STATE_ONLINE_IMAGE);
                }
            }
        }

        @Override
        public void onSessionDisconnect(Session session) {
            Log.d(TAG, "connectCallback onSessionDisconnect ");
            // An empty device list takes priority over the session match: with no devices the
            // empty state is shown whatever session dropped.
            List<Device> devices = SSConnectManager.getInstance().getDevices();
            if (devices == null || devices.size() < 1) {
                Log.d(TAG, "onSessionDisconnect size : " + (devices == null ? 0 : devices.size()));
                setUIStatus(DeviceState.STATE_NO_ADD_DEVICE);
            } else if (session != null && mDevice != null) {
                if (session.getId().equals(mDevice.getLsid())) {
                    Log.d(TAG, "onSessionDisconnect: 当前设备已断开连接");
                    setUIStatus(DeviceState.STATE_OFFLINE);
                }
            }
        }

    };

    /**
     * 镜像回调
     */
    private MirrorScreenController.MirrorScreenListener mirrorScreenListener = new MirrorScreenController.MirrorScreenListener() {
        @Override
        public void onStartMirrorScreen() {
            Log.d(TAG, "onStartMirrorScreen");
            updateMirrorState(false);
        }

        @Override
        public void onMirroringScreen() {
            Log.d(TAG, "onMirroringScreen");
            updateMirrorState(true);
        }

        @Override
        public void onStopMirrorScreen() {
            Log.d(TAG, "onStopMirrorScreen");
            updateMirrorState(false);
        }
    };


    @Override
    protected int setLayout() {
        return R.layout.fragment_smartscreen;
    }

    @Override
    protected void initData() {
        // The controller takes this fragment and reports state changes through
        // mirrorScreenListener; its result arrives through onActivityResult below.
        mirrorScreenController = new MirrorScreenController(this, mirrorScreenListener);
        SSConnectManager.getInstance().addConnectCallback(connectCallback);
        getHistoryConnDeviceName();
        updateDeviceInfoUI();

        presenter.getFunctionList();
        presenter.getAppList();

        //获取推荐好片
        presenter.getRecommendVideoList();
    }

    @Override
    public void onResume() {
        super.onResume();
        //循环继续去连接
        mHandler.post(connectRunnable);
        //获取联系人
        presenter.getContactsList();
    }

    @Override
    public void onPause() {
        // Only the reconnect loop is removed here, so a pending peek-height measurement posted by
        // initViews still runs.
        super.onPause();
        Log.d(TAG, "onPause");
        mHandler.removeCallbacks(connectRunnable);
    }

    @Override
    public void onDestroy() {
        // Unregisters the callback and clears every pending message, including the reconnect loop
        // and any deferred layout measurement, so none of them touch views after destruction.
        super.onDestroy();
        mirrorScreenController.destroy();
        SSConnectManager.getInstance().removeConnectCallback(connectCallback);
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + requestCode + requestCode + data);
        //只处理屏幕镜像相关的
        if (requestCode == 1) {
            if (mirrorScreenController != null) {
                mirrorScreenController.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Returns before any view lookup, so every view field stays unset when the fragment has no
        // view, context or activity yet.
        if (getView() == null || getContext() == null || getActivity() == null) {
            return;
        }
        connectionInfoLayout = getView().findViewById(R.id.connection_info_layout);
        ImageView scan = getView().findViewById(R.id.iv_scan);
        reverseScreenLayout = getView().findViewById(R.id.screen_layout);
        shortcutCommandLayout = getView().findViewById(R.id.shortcut_command_view);

        RecyclerView rvSmartScreen = getView().findViewById(R.id.rv_smart_screen);
        rvSmartScreen.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        smartScreenAdapter = new SmartScreenAdapter(getContext());
        rvSmartScreen.setAdapter(smartScreenAdapter);

        //动态调整屏幕镜像的高度
        int deviceWidth = DimensUtils.getDeviceWidth(getActivity());
        // The cast needs the mirror layout's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) reverseScreenLayout.getLayoutParams();
        layoutParams.width = deviceWidth;
        layoutParams.height = (int) (deviceWidth * 222.0f / 375.0f);

        //底部列表可拖动
        sheetBehavior = BottomSheetBehavior.from(rvSmartScreen);
        // Not hideable, so dragging down stops at the peek height instead of sliding the list off
        // screen.
        sheetBehavior.setHideable(false);

        // Starts in the no-device state; initData then replaces it from the stored device list and
        // session.
        setUIStatus(DeviceState.STATE_NO_ADD_DEVICE);

        //布局完成后计算peekHeight
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                StatusBarHelper.setStatusBarDarkMode(getActivity());
                sheetBehavior.setPeekHeight(getPeekHeight(isShowShortcutCommand));
            }
        });

        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                Log.d(TAG, "onStateChanged: " + newState);
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    return;
                } else {
                    updateSheetBehaviorViewMaxHeight(bottomSheet);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner opens only after camera permission is granted; a denial only shows a
                // toast.
                PermissionsUtil.getInstance().requestPermission(getContext(), new PermissionListener() {
                    @Override
                    public void permissionGranted(String[] permission) {
                        ScanActivity.start(getContext());
                    }

                    @Override
                    public void permissionDenied(String[] permission) {
                        ToastUtils.getInstance().showGlobalShort("请先设置授权电视派拍照权限");
                    }
                }, Manifest.permission.CAMERA);
            }
        });

        reverseScreenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between a sheet that stops below the shortcut layout and one that covers
                // it; see getPeekHeight for the two heights.
                isShowShortcutCommand = !isShowShortcutCommand;
                sheetBehavior.setPeekHeight(getPeekHeight(isShowShortcutCommand));
            }
        });
        smartScreenAdapter.setFunctionClickListener(new FunctionAdapter.FunctionClickListener() {
            @Override
            public void onFunctionClick(int position) {
                // Positions index the header function row. 0 mirrors the screen, 1 to 4 open
                // movie, live, app and local pages, 5 to 7 need a connected TV, and any other
                // position shows a not-yet-available toast.
                if (position == 0) {
                    //1.首先判断是否已连接，连接了才能投屏
                    if (isConnected()) {
                        //2.其次判断设备是否在同一wifi下，在则开启屏幕镜像，反之，不能
                        if (isSameWifi()) {
                            mirrorScreenController.switchMirrorScreen();
                        } else {
                            ToastUtils.getInstance().showGlobalShort("请在同一wifi下使用");
                        }
                    } else {
                        showConnectDialog();
                        ToastUtils.getInstance().showGlobalShort(R.string.tip_connected_tv);
                    }
                } else if (position == 1) {
                    startActivity(new Intent(getActivity(), MovieHomeActivity.class));
                } else if (position == 2) {
                    startActivity(new Intent(getActivity(), LiveActivity.class));
                } else if (position == 3) {
                    AppHomeActivity.start(getContext());
                } else if (position == 4) {
                    // Local media opens only after external storage write permission is granted.
                    PermissionsUtil.getInstance().requestPermission(getContext(), new PermissionListener() {
                        @Override
                        public void permissionGranted(String[] permission) {
                            startActivity(new Intent(getActivity(), LocalActivity.class));
                        }

                        @Override
                        public void permissionDenied(String[] permission) {
                            ToastUtils.getInstance().showGlobalShort(getString(R.string.yunxin_permission_refuse));
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else if (position == 5) {
                    if (isConnected()) {
                        ContactsListActivity.start(getActivity());
                    } else {
                        showConnectDialog();
                        ToastUtils.getInstance().showGlobalShort(R.string.tip_connected_tv);
                    }
                } else if (position == 6) {
                    if (isConnected()) {
                        // The presenter answers asynchronously through setHomeMonitorContacts; the
                        // id is an empty string when no TV device is known.
                        String activeId = getDeviceActiveId();
                        presenter.getCurrContacts(activeId);
                    } else {
                        showConnectDialog();
                        ToastUtils.getInstance().showGlobalShort(R.string.tip_connected_tv);
                    }
                } else if (position == 7) {
                    // Login is checked first, then connection, so a logged-out user is sent to
                    // login even when no TV is connected.
                    if (!UserInfoCenter.getInstance().isLogin()) {
                        LoginActivity.start(getActivity());
                        ToastUtils.getInstance().showGlobalShort("未登录");
                    } else {
                        // All four stay null when the user info is missing or has an empty
                        // open_id, and are then put into the intent as null extras.
                        String user_id = null;
                        String avatar = null;
                        String nick_name = null;
                        String accessToken = null;
                        if (UserInfoCenter.getInstance().getSelsarixUserInfo() != null &&
                                !TextUtils.isEmpty(UserInfoCenter.getInstance().getSelsarixUserInfo().open_id)) {
                            user_id = UserInfoCenter.getInstance().getSelsarixUserInfo().open_id;
                            avatar = UserInfoCenter.getInstance().getSelsarixUserInfo().avatar;
                            nick_name = UserInfoCenter.getInstance().getSelsarixUserInfo().nick_name;
                            accessToken = UserInfoCenter.getInstance().getSelsarixUserInfo().accessToken;
                        }
                        if (isConnected()) {
                            String activeId = null;
                            // Unlike getDeviceActiveId, this reads the manager's current device
                            // and ignores mDevice; activeId stays null for non-TV info.
                            Device device = SSConnectManager.getInstance().getDevice();
                            if (device != null) {
                                DeviceInfo deviceInfo = device.getInfo();
                                if (deviceInfo != null) {
                                    switch (deviceInfo.type()) {
                                        case TV:
                                            activeId = ((TVDeviceInfo) deviceInfo).activeId;
                                            break;
                                    }
                                }
                            }
                            Intent intent = new Intent();
                            // An implicit action is used, so the receiving page is resolved by
                            // intent filter inside this package rather than by class name.
                            intent.setAction("com.obbetia.smartsystem.vhome.intent");
                            // Only this app's page gets the user's token.
                            intent.setPackage(getActivity().getPackageName());
                            intent.putExtra("intent_action", "message_list");
                            intent.putExtra("user_id", user_id);
                            intent.putExtra("avatar", avatar);
                            intent.putExtra("nick_name", nick_name);
                            intent.putExtra("token", accessToken);
                            intent.putExtra("activeid", activeId);
                            // NEW_TASK is added because the page is launched with the activity's
                            // startActivity plus an explicit package.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(intent);
                        } else {
                            showConnectDialog();
                            ToastUtils.getInstance().showGlobalShort(R.string.tip_connected_tv);
                        }
                    }
                } else {
                    ToastUtils.getInstance().showGlobalShort("功能优化中,敬请期待");
                }
            }
        });
    }

    /**
     * Chooses the device to show in priority order: the one matching the live session, else the
     * one matching the stored history lsid, else the first in the list. Example: devices A and B,
     * no session, history lsid B, so B is shown as offline.
     */
    private void updateDeviceInfoUI() {
        Log.d(TAG, "updateDeviceInfoUI: ");
        //设备列表
        List<Device> deviceList = SSConnectManager.getInstance().getDevices();
        //connect session
        Session connectSession = SSConnectManager.getInstance().getConnectSession();
        //历史连接设备的lsid
        String historyLsid = SSConnectManager.getInstance().getHistoryLsid();
        if (deviceList != null && deviceList.size() > 0) {
            DeviceInfo deviceInfo = null;
            //1.判断是否有已连接Session
            if (connectSession != null && connectSession.getId() != null) {
                // If several devices matched, the last would win; if none matches, mDevice keeps
                // its previous value and no name is set.
                for (Device device : deviceList) {
                    if (connectSession.getId().equals(device.getLsid())) {
                        mDevice = device;
                        deviceInfo = device.getInfo();
                    }
                }
            }
            //2.判断是否有历史连接Session
            else if (!TextUtils.isEmpty(historyLsid)) {
                for (Device device : deviceList) {
                    if (historyLsid.equals(device.getLsid())) {
                        mDevice = device;
                        deviceInfo = device.getInfo();
                    }
                }
            } else {
                mDevice = deviceList.get(0);
                deviceInfo = deviceList.get(0).getInfo();
            }
            if (deviceInfo != null) {
                switch (deviceInfo.type()) {
                    case TV:
                        TVDeviceInfo info = (TVDeviceInfo) deviceInfo;
                        connectionInfoLayout.setDeviceName(info.mNickName);
                        break;
                }
            }
            // Status depends only on whether a session exists, not on whether a device matched it.
            if (connectSession == null) {
                setUIStatus(DeviceState.STATE_OFFLINE);
            } else {
                setUIStatus(DeviceState.STATE_ONLINE_IMAGE);
            }
        } else {
            setUIStatus(DeviceState.STATE_NO_ADD_DEVICE);
        }
    }

    /**
     * Reads the stored history device from the repository and sets only its name; mDevice and the
     * status are left to updateDeviceInfoUI, which runs right after.
     */
    private void getHistoryConnDeviceName() {
        Device device = Repository.get(DeviceRepository.class).queryHistoryDevice();
        if (device != null) {
            DeviceInfo info = device.getInfo();
            if (info != null && info.type() == DeviceInfo.TYPE.TV) {
                TVDeviceInfo tvDeviceInfo = (TVDeviceInfo) info;
                Log.d(TAG, "setHistoryConnDeviceName: " + tvDeviceInfo.mNickName);
                connectionInfoLayout.setDeviceName(tvDeviceInfo.mNickName);
            }
        }
    }

    @Override
    public void showLoadingDialog() {
        showLoading();
    }

    @Override
    public void dismissLoadingDialog() {
        dismissLoading();
    }

    @Override
    public void setHeaderFunctionList(List<HeaderFunctionBean> headerFunctionList) {
        Log.d(TAG, "setHeaderFunctionList: " + headerFunctionList);
        smartScreenAdapter.updateHeadFunctionBean(headerFunctionList);
    }

    @Override
    public void setContactsList(List<ContactsResp> contactsList) {
        Log.d(TAG, "setContactsList: " + contactsList);
        smartScreenAdapter.updateContactsBean(contactsList);
    }

    @Override
    public void setAppList(List<TvAppModel> setAppList) {
        Log.d(TAG, "setAppList: " + setAppList);
        smartScreenAdapter.updateAppBean(setAppList);
    }

    @Override
    public void setRecommendVideoList(List<VideoRecommendListModel> recommendVideoList) {
        Log.d(TAG, "setRecommendVideoList: " + recommendVideoList);
        smartScreenAdapter.updateRecommendVideoBean(recommendVideoList);
    }

    @Override
    public void setHomeMonitorContacts(ContactsResp contacts) {
        Log.d(TAG, "setHomeMonitorContacts: " + contacts);
        PermissionsUtil.getInstance().requestPermission(getContext(), new PermissionListener() {
            @Override
            public void permissionGranted(String[] permission) {
                Log.d(TAG, "permissionGranted: 跳转家庭看护");
                HomeMonitorActivity.start(getContext(), contacts.yxOpenId, contacts.yxRegisterCode);
            }

            @Override
            public void permissionDenied(String[] permission) {
                ToastUtils.getInstance().showGlobalShort(getString(R.string.yunxin_permission_refuse));
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 设备可用性UI更新
     */
    private void setUIStatus(DeviceState status) {
        connectionInfoLayout.setDeviceState(status);
        reverseScreenLayout.setDeviceState(status);
        shortcutCommandLayout.setDeviceState(status);
    }

    private void showConnectDialog() {
        // The dialog is bound to the context cast to AppCompatActivity, so the host must be one.
        if (connectDialogFragment == null) {
            connectDialogFragment = new ConnectDialogFragment2().with((AppCompatActivity) getContext());
        }
        // The isAdded check stops a second show call while the dialog is already attached, for
        // example on a double tap.
        if (!connectDialogFragment.isAdded()) {
            connectDialogFragment.show();
        }
    }

    private void updateMirrorState(boolean isMirroring) {
        // Does nothing until the header data has loaded, so a mirror event arriving earlier leaves
        // no mark on screen.
        SmartScreenHeaderFunctionBean smartScreenAdapterHeadFunctionBean = smartScreenAdapter.getHeadFunctionBean();
        if (smartScreenAdapterHeadFunctionBean != null) {
            //更新UI
            HeaderFunctionBean headerFunctionBean = smartScreenAdapterHeadFunctionBean.functionBeanList.get(0);
            if (isMirroring) {
                headerFunctionBean.type = 1;
                headerFunctionBean.icon = R.drawable.function_mirroring_screen;
                headerFunctionBean.name = "镜像中";
            } else {
                headerFunctionBean.type = 0;
                headerFunctionBean.icon = R.drawable.function_mirror_screen;
                headerFunctionBean.name = "屏幕镜像";
            }
            // Redraws only the header row rather than the whole list.
            smartScreenAdapter.notifyItemChanged(0);
        }
    }

    /**
     * 设置直投底部sheet视图最大高度
     */
    private void updateSheetBehaviorViewMaxHeight(View bottomSheet) {
        // Caps the sheet so it cannot cover the connection info bar. Example: screen height 2340,
        // bar top 200, bar height 150, notch 80 gives 2340 - 200 - 150 + 80 = 2070, so a 2200 px
        // sheet is cut to 2070.
        int height = DimensUtils.getDeviceHeight(getActivity());
        int notchHeight = 0;
        //API 28及以上才计算刘海屏高度
        if (Build.VERSION.SDK_INT >= 28) {
            if (NotchUtil.isNotchScreen(getActivity().getWindow())) {
                notchHeight = NotchUtil.getNotchHeight(getActivity().getWindow());
            }
        }
        //如果是刘海屏，屏幕高度需要加上刘海屏的高度
        int[] location = new int[2];
        connectionInfoLayout.getLocationOnScreen(location);
        //1.要获取控件位置的x坐标
        int location_x = location[0];
        //2.要获取控件位置的y坐标
        int location_y = location[1];
        Log.d(TAG, "location x--->" + location_x + "  location y--->" + location_y);
        //控件顶部相对屏幕到底的高度，可以获取到最大的可滑动高度
        int maxTop = height - location_y - connectionInfoLayout.getMeasuredHeight() + notchHeight;
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        //小屏手机高度
        if (bottomSheet.getHeight() > maxTop) {
            layoutParams.height = maxTop;
            bottomSheet.setLayoutParams(layoutParams);
        }
    }

    /**
     * 获取显示窗口的最小高度
     */
    private int getPeekHeight(boolean isShowShortcutCommandLayout) {
        // Returns -1 when detached, which BottomSheetBehavior treats as PEEK_HEIGHT_AUTO.
        if (getActivity() == null) {
            return -1;
        }
        int notchHeight = 0;
        //API 28及以上才计算刘海屏高度
        if (Build.VERSION.SDK_INT >= 28) {
            if (NotchUtil.isNotchScreen(getActivity().getWindow())) {
                notchHeight = NotchUtil.getNotchHeight(getActivity().getWindow());
            }
        }
        int height = DimensUtils.getDeviceHeight(getActivity());
        //peekHeight相对于快捷指令的坐标计算
        int[] location = new int[2];
        shortcutCommandLayout.getLocationOnScreen(location);
        //要获取控件位置的x坐标
        int location_x = location[0];
        //要获取控件位置的y坐标
        int location_y = location[1];
        Log.d(TAG, "location x--->" + location_x + "  location y--->" + location_y);
        int maxTop = 0;
        //控件顶部相对屏幕到底的高度，可以获取到最大的可滑动高度
        if (isShowShortcutCommandLayout) {
            maxTop = height - location_y - shortcutCommandLayout.getMeasuredHeight() + notchHeight;
        } else {
            maxTop = height - location_y + notchHeight;
        }
        return maxTop;
    }

    private boolean isConnected() {
        // Asks the shared connection manager, so this can be true even when mDevice is null.
        return SSConnectManager.getInstance().isConnected();
    }

    private boolean isSameWifi() {
        // Treated as the same-network check; mirroring is only started when the manager reports
        // this channel available.
        return SSConnectManager.getInstance().available("im-local");
    }

    private String getDeviceActiveId() {
        // Prefers the shown device and falls back to the manager's current device. Returns an
        // empty string when neither exists or the info is null or not a TV; a TV's own activeId
        // may still be null.
        Device device = mDevice != null ? mDevice : SSConnectManager.getInstance().getDevice();
        if (device == null) {
            return "";
        }
        DeviceInfo deviceInfo = device.getInfo();
        if (deviceInfo != null) {
            switch (deviceInfo.type()) {
                case TV:
                    return ((TVDeviceInfo) deviceInfo).activeId;
            }
        }
        return "";
    }
}
