/*
 * Drives a home screen for connecting to and controlling a TV. It listens to SSConnectManager
 * connection callbacks, keeps the selected Device in mDevice, and turns each event into a
 * DeviceState. setUIStatus pushes that state to the connection, mirror and shortcut layouts
 * together. The presenter fills the RecyclerView adapter with function tiles, TV apps, recommended
 * videos and contacts, and tile taps open other activities, often only after a TV connection, a
 * login or runtime permissions. While the screen is resumed, a main-thread Handler retries history
 * connections every 10 seconds, and bottom-sheet heights are measured after layout from where the
 * top views sit on screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.selsarix.tvpi.module.homepager.view.CustomBottomSheetBehavior;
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
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import veldatia.channel.iot.ss.device.Device;
import veldatia.channel.iot.ss.device.DeviceInfo;
import veldatia.channel.iot.ss.device.TVDeviceInfo;
import veldatia.channel.iot.ss.session.Session;

public class SmartScreenFragment extends BaseMvpFragment implements SmartScreenContract.ISmartScreenView {

    private static final String TAG = SmartScreenFragment.class.getSimpleName();

    /**
     * Created in initData and used without a null check in onResume and onDestroy, so initData
     * must run before either of them.
     */
    private MirrorScreenController mirrorScreenController;

    /**
     * Bound to the main looper, so the reconnect loop and the post-layout sizing task both run on
     * the UI thread. onDestroy clears its queue and then sets it to null.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    // 定时重连历史设备
    private Runnable connectRunnable = new Runnable() {

        @Override
        public void run() {
            Log.d(TAG, "connectRunnable run");
            // A reconnect is tried only when the network is available, but the reschedule below
            // runs either way. The loop therefore keeps polling every 10 * 1000 ms until onPause
            // removes it.
            if (NetworkUtils.isAvailable(getActivity())) {
                SSConnectManager.getInstance().connectHistory();
            }
            mHandler.postDelayed(this, 10 * 1000);
        }
    };

    private ConnectionInfoLayout connectionInfoLayout;
    private ReverseScreenLayout reverseScreenLayout;
    private ShortcutCommandLayout shortcutCommandLayout;
    /**
     * Attached to the RecyclerView in initViews. Its peek height, anchor and state are set only in
     * the task posted after the first layout pass.
     */
    private CustomBottomSheetBehavior<RecyclerView> sheetBehavior;
    private SmartScreenAdapter smartScreenAdapter;

    // 连接弹框
    private ConnectDialogFragment2 connectDialogFragment;

    /**
     * Never assigned in this class. The callbacks and initData use it without a null check, so it
     * must be filled before they run.
     */
    @InjectPresenter
    private SmartScreenPresenter presenter;

    /**
     * The device whose name and state the header shows. Its lsid is compared with session ids and
     * unbind events to decide whether an event concerns it. Connect, select and refresh events set
     * it, and unbinding that device clears it.
     */
    private Device mDevice;

    /**
     * Registered in initData and removed in onDestroy, so these methods can fire at any point
     * between the two, including while the fragment is paused. Most of them finish by recomputing
     * the header through setUIStatus.
     */
    private ConnectCallbackImpl connectCallback = new ConnectCallbackImpl() {

        // 连接成功
        @Override
        public void onSuccess(ConnectEvent connectEvent) {
            // The app and video lists are reloaded before the event is checked, so they reload
            // even when the event is null or isConnected is false.
            presenter.getAppList();
            presenter.getRecommendVideoList();
            if (connectEvent != null) {
                Log.d(TAG, "connectCallback onSuccess: " + connectEvent);
                if (connectEvent.isConnected) {
                    Log.d(TAG, "电视连接成功开始刷新截屏 ");
                    // Only a TV-type DeviceInfo supplies mNickName. For other types the shown name
                    // stays as it was, while the state still turns online.
                    mDevice = connectEvent.device;
                    DeviceInfo deviceInfo = connectEvent.device.getInfo();
                    if (deviceInfo != null) {
                        switch (deviceInfo.type()) {
                            case TV:
                                TVDeviceInfo tvdinfo = (TVDeviceInfo) deviceInfo;
                                Log.d(TAG, "onSuccess: TVDeviceInfo" + tvdinfo.mNickName);
                                connectionInfoLayout.setDeviceName(tvdinfo.mNickName);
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

            // A connect the user started is reported as type "user". The history callbacks below
            // report "auto" instead.
            submitEvent("user", "success");
        }

        // 连接失败
        @Override
        public void onFailure(ConnectEvent connectEvent) {
            // A null event leaves the UI state alone, but the failure is still counted in
            // analytics.
            if (connectEvent != null) {
                Log.d(TAG, "connectCallback onFailure");
                setUIStatus(DeviceState.STATE_OFFLINE);
            }

            submitEvent("user", "fail");
        }

        // Handles the TV name and online state the same way as a successful connect, but reloads
        // no lists and sends no analytics. A null or non-connected event changes nothing.
        @Override
        public void onCheckConnect(ConnectEvent connectEvent) {
            if (connectEvent != null) {
                Log.d(TAG, "connectCallback onCheckConnect: " + connectEvent);
                if (connectEvent.isConnected) {
                    Log.d(TAG, "历史电视连接成功开始刷新截屏");
                    mDevice = connectEvent.device;
                    DeviceInfo deviceInfo = null;
                    if (connectEvent.device != null) {
                        deviceInfo = connectEvent.device.getInfo();
                    }
                    if (deviceInfo != null) {
                        switch (deviceInfo.type()) {
                            case TV:
                                TVDeviceInfo tvdinfo = (TVDeviceInfo) deviceInfo;
                                connectionInfoLayout.setDeviceName(tvdinfo.mNickName);
                                break;
                        }
                    }
                    setUIStatus(DeviceState.STATE_ONLINE_IMAGE);
                }
            }
        }

        @Override
        public void onHistorySuccess(ConnectEvent connectEvent) {
            // Only the app list is reloaded here; onSuccess also reloads the recommended videos.
            presenter.getAppList();
            if (connectEvent != null) {
                Log.d(TAG, "connectCallback onHistorySuccess: " + connectEvent);
                if (connectEvent.isConnected) {
                    Log.d(TAG, "历史电视连接成功开始刷新截屏");
                    mDevice = connectEvent.device;
                    DeviceInfo deviceInfo = null;
                    if (connectEvent.device != null) {
                        deviceInfo = connectEvent.device.getInfo();
                    }
                    if (deviceInfo != null) {
                        switch (deviceInfo.type()) {
                            case TV:
                                TVDeviceInfo tvdinfo = (TVDeviceInfo) deviceInfo;
                                connectionInfoLayout.setDeviceName(tvdinfo.mNickName);
                                break;
                        }
                    }
                    setUIStatus(DeviceState.STATE_ONLINE_IMAGE);
                }
            }

            submitEvent("auto", "success");
        }

        @Override
        public void onHistoryFailure(ConnectEvent connectEvent) {
            // A failed automatic history connect changes no UI state; only the "auto"/"fail" event
            // is sent.
            Log.d(TAG, "onHistoryFailure: ");

            submitEvent("auto", "fail");
        }

        @Override
        public void onDeviceSelected(ConnectEvent connectEvent) {
            // Selecting a device updates mDevice and the name but shows STATE_OFFLINE. The online
            // state comes only from onSessionConnect or a connect success.
            Log.d(TAG, "connectCallback onDeviceSelected");
            if (connectEvent != null) {
                Log.d(TAG, "选中电视机，更新电视机名称: " + connectEvent);
                mDevice = connectEvent.device;
                DeviceInfo deviceInfo = connectEvent.device.getInfo();
                if (deviceInfo != null) {
                    switch (deviceInfo.type()) {
                        case TV:
                            TVDeviceInfo tvInfo = (TVDeviceInfo) deviceInfo;
                            connectionInfoLayout.setDeviceName(tvInfo.mNickName);
                            Log.d(TAG, "deviceName: " + tvInfo.mNickName);
                            break;
                    }
                }
                setUIStatus(DeviceState.STATE_OFFLINE);
            }
        }

        @Override
        public void onUnbind(UnbindEvent unbindEvent) {
            Log.d(TAG, "connectCallback onUnbind");
            if (unbindEvent != null && unbindEvent.isUnbinded) {
                Log.d(TAG, "onUnbind: " + unbindEvent.lsid);
                List<Device> deviceList = SSConnectManager.getInstance().getDevices();
                // If the unbound device is the one shown, the header falls back to the last device
                // in the manager's list whose lsid differs. Example: with list [A, B, C] and A
                // unbound, C's name is shown offline; with [A] or an empty list the state is
                // STATE_NO_ADD_DEVICE. After the fallback mDevice stays null and only the name
                // changes.
                if (mDevice != null && mDevice.getLsid().equals(unbindEvent.lsid)) {
                    Log.d(TAG, "onUnbind: 解绑的是当前选择的设备");
                    DeviceInfo deviceInfo = null;
                    mDevice = null;
                    if (deviceList != null && deviceList.size() > 0) {
                        for (int i = 0; i < deviceList.size(); i++) {
                            if (!deviceList.get(i).getLsid().equals(unbindEvent.lsid)) {
                                deviceInfo = deviceList.get(i).getInfo();
                            }
                        }
                        if (deviceInfo != null) {
                            switch (deviceInfo.type()) {
                                case TV:
                                    TVDeviceInfo tvInfo = (TVDeviceInfo) deviceInfo;
                                    Log.d(TAG, "onUnbind mNickName: " + tvInfo.mNickName);
                                    connectionInfoLayout.setDeviceName(tvInfo.mNickName);
                                    break;
                            }
                            setUIStatus(DeviceState.STATE_OFFLINE);
                        } else {
                            setUIStatus(DeviceState.STATE_NO_ADD_DEVICE);
                        }
                    } else {
                        setUIStatus(DeviceState.STATE_NO_ADD_DEVICE);
                    }
                } else {
                    Log.d(TAG, "onUnbind: 解绑的不是当前选择的设备");
                    // When some other device was unbound, the header keeps its device and drops to
                    // STATE_NO_ADD_DEVICE only if no devices remain.
                    if (deviceList == null || deviceList.size() == 0) {
                        setUIStatus(DeviceState.STATE_NO_ADD_DEVICE);
                    }
                }
            }
        }

        @Override
        public void onSessionConnect(Session session) {
            Log.d(TAG, "connectCallback onSessionConnect");
            // A session belongs to the shown device when the session id equals the device lsid. A
            // session for another device, or having no selected device, leaves the state
            // unchanged.
            if (session != null && mDevice != null && session.getId().equals(mDevice.getLsid())) {
                Log.d(TAG, "onSessionConnect: 当前设备已连接");
                setUIStatus(DeviceState.STATE_ONLINE_IMAGE);
            }
        }

        @Override
        public void onSessionDisconnect(Session session) {
            Log.d(TAG, "connectCallback onSessionDisconnect ");
            List<Device> deviceList = SSConnectManager.getInstance().getDevices();
            // An empty or missing device list takes priority over the session match below: the
            // header shows STATE_NO_ADD_DEVICE even if the closed session was the shown device's.
            if (deviceList == null || deviceList.size() < 1) {
                Log.d(TAG, "onSessionDisconnect size : " + (deviceList == null ? 0 : deviceList.size()));
                setUIStatus(DeviceState.STATE_NO_ADD_DEVICE);
                return;
            }

            if (session != null && mDevice != null && session.getId().equals(mDevice.getLsid())) {
                Log.d(TAG, "onSessionDisconnect: 当前设备已断开连接");
                setUIStatus(DeviceState.STATE_OFFLINE);
            }
        }

        @Override
        public void onDeviceReflushUpdate(List<Device> list) {
            Log.d(TAG, "onDeviceReflushUpdate: ");
            // The list passed in is not used; updateDeviceInfoUI reads the devices, the session
            // and the history lsid again from the manager.
            updateDeviceInfoUI();
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.fragment_smartscreen;
    }


    @Override
    protected void initData() {
        mirrorScreenController = new MirrorScreenController(this, mirrorScreenListener);
        // From here until onDestroy the callback keeps receiving events. getHistoryConnDeviceName
        // then writes to connectionInfoLayout, so that view must already be bound.
        SSConnectManager.getInstance().addConnectCallback(connectCallback);
        getHistoryConnDeviceName();
        presenter.getFunctionList();
        presenter.getAppList();
        presenter.getRecommendVideoList();
    }

    @Override
    public void onResume() {
        super.onResume();
        mirrorScreenController.resume();
        // Posting with no delay makes the first reconnect attempt right away. onPause removes the
        // runnable, so no attempts run while the screen is paused.
        mHandler.post(connectRunnable);
        presenter.getContactsList();
        // Page tracking starts here and ends in onPause, so each visible period is counted once.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        mHandler.removeCallbacks(connectRunnable);
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mirrorScreenController.destroy();
        SSConnectManager.getInstance().removeConnectCallback(connectCallback);
        // Passing null removes every pending runnable, including the reconnect loop and the
        // post-layout sizing task, before the handler reference is dropped.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + requestCode + requestCode + data);
        // Only request code 1 is forwarded, to the mirror controller; results for any other code
        // are ignored.
        if (requestCode == 1) {
            if (mirrorScreenController != null) {
                mirrorScreenController.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // With no view, context or activity, the method returns here and no field is bound.
        if (getView() == null || getContext() == null || getActivity() == null) return;
        StatusBarHelper.setStatusBarDarkMode(getActivity());
        connectionInfoLayout = getView().findViewById(R.id.connection_info_layout);
        ImageView ivScan = getView().findViewById(R.id.iv_scan);
        reverseScreenLayout = getView().findViewById(R.id.screen_layout);
        shortcutCommandLayout = getView().findViewById(R.id.shortcut_command_view);
        RecyclerView rvSmartScreen = getView().findViewById(R.id.rv_smart_screen);
        // 设置数据
        rvSmartScreen.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        smartScreenAdapter = new SmartScreenAdapter(getContext());
        rvSmartScreen.setAdapter(smartScreenAdapter);
        int deviceWidth = DimensUtils.getDeviceWidth(getActivity());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) reverseScreenLayout.getLayoutParams();
        layoutParams.width = deviceWidth;
        // Keeps the mirror panel at a 375:222 ratio of the screen width. Example: a 1080 px wide
        // screen gives 1080 * 222 / 375 = 639.36, truncated to 639 px.
        layoutParams.height = (int) (deviceWidth * 222f / 375);
        sheetBehavior = CustomBottomSheetBehavior.from(rvSmartScreen);
        sheetBehavior.setHideable(false);
        // The screen starts in STATE_NO_ADD_DEVICE until a connection callback or
        // updateDeviceInfoUI reports devices, although getHistoryConnDeviceName may already show a
        // name.
        setUIStatus(DeviceState.STATE_NO_ADD_DEVICE);
        // 布局完成后再计算底部面板的高度
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // This runs after the current layout pass, so getLocationOnScreen and
                // getMeasuredHeight return laid-out values; read synchronously they could still be
                // zero. Peek and anchor come from the shortcut layout, the maximum height from the
                // connection header.
                sheetBehavior.setPeekHeight(getPeekHeight());
                sheetBehavior.setAnchorPoint(getAnchorHeight());
                sheetBehavior.setState(3);
                rvSmartScreen.getLayoutParams().height = getMaxHeight();
            }
        });

        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Camera and fine-location permissions are both requested before the scanner
                // opens. The scan analytics event is sent only when they are granted.
                PermissionsUtil.getInstance().requestPermission(getContext(), new PermissionListener() {
                            @Override
                            public void permissionGranted(@NonNull String[] permission) {
                                ScanActivity.start(getContext());
                                MobclickAgent.onEvent(getContext(), "main_page_scan");
                            }

                            @Override
                            public void permissionDenied(@NonNull String[] permission) {
                                ToastUtils.getInstance().showGlobalShort("请先设置授权电视派拍照权限");
                            }
                        }
                        , Manifest.permission.CAMERA
                        , Manifest.permission.ACCESS_FINE_LOCATION
                );
            }
        });

        smartScreenAdapter.setFunctionClickListener(new FunctionAdapter.FunctionClickListener() {
            @Override
            public void onFunctionClick(int position) {
                // Each position opens one feature: 0 mirror, 1 movies, 2 live TV, 3 TV apps, 4
                // local media, 5 video call, 6 home monitor, 7 messages. Any other position does
                // nothing.
                switch (position){
                    case 0:
                        // 点击镜像投屏
                        MobclickAgent.onEvent(getActivity(), "main_page_cast_phone");
                        // Mirroring needs a TV connection and the isSameWifi check. Without a
                        // connection the connect dialog opens and a toast is shown. The analytics
                        // event above is sent in every case.
                        if (!isConnected()) {
                            showConnectDialog();
                            ToastUtils.getInstance().showGlobalShort(R.string.tip_connected_tv);
                            return;
                        }
                        // 同网下打开镜像
                        if (isSameWifi()) {
                            mirrorScreenController.switchMirrorScreen();
                        } else {
                            ToastUtils.getInstance().showGlobalShort("请在同一wifi下使用");
                        }
                        break;
                    case 1:
                        // 点击点播影视
                        MobclickAgent.onEvent(getActivity(), "main_page_cast_movie");
                        startActivity(new Intent(getActivity(),MovieHomeActivity.class));
                        break;
                    case 2:
                        // 点击直播电视
                        MobclickAgent.onEvent(getActivity(), "main_page_cast_live");
                        startActivity(new Intent(getActivity(), LiveActivity.class));
                        break;
                    case 3:
                        // 点击电视应用
                        MobclickAgent.onEvent(getActivity(), "main_page_tv_app");
                        AppHomeActivity.start(getContext());
                        break;
                    case 4:
                        // 点击手机本地
                        MobclickAgent.onEvent(getActivity(), "main_page_cast_local");
                        // Local media opens only once storage write permission is granted; a
                        // denial just shows a toast.
                        PermissionsUtil.getInstance().requestPermission(getContext(),new PermissionListener(){
                            @Override
                            public void permissionGranted(@NonNull String[] strings) {
                                startActivity(new Intent(getActivity(), LocalActivity.class));
                            }

                            @Override
                            public void permissionDenied(@NonNull String[] strings) {
                                ToastUtils.getInstance().showGlobalShort(getString(R.string.yunxin_permission_refuse));
                            }
                        },Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        break;
                    case 5:
                        // 点击视频通话
                        MobclickAgent.onEvent(getActivity(), "main_page_video_call");
                        // Video call needs only a login, not a TV connection.
                        if (!UserInfoCenter.getInstance().isLogin()) {
                            LoginActivity.start(getActivity());
                            ToastUtils.getInstance().showGlobalShort("未登录");
                            return;
                        } else {
                            ContactsListActivity.start(getActivity());
                        }
                        break;
                    case 6:
                        // 点击家庭看护
                        MobclickAgent.onEvent(getActivity(), "main_page_home_guard");
                        if (!isConnected()) {
                            showConnectDialog();
                            ToastUtils.getInstance().showGlobalShort(R.string.tip_connected_tv);
                            return;
                        } else {
                            // The activeId comes from getDeviceActiveId and is an empty string
                            // when no TV info is found. The presenter is asked for the matching
                            // contacts.
                            String activeId = getDeviceActiveId();
                            presenter.getCurrContacts(activeId);
                        }
                        break;
                    case 7:
                        // 点击机主消息
                        MobclickAgent.onEvent(getActivity(), "main_page_message");
                        if (!UserInfoCenter.getInstance().isLogin()) {
                            LoginActivity.start(getActivity());
                            ToastUtils.getInstance().showGlobalShort("未登录");
                            return;
                        }

                        // These user fields stay null when there is no user info or open_id is
                        // empty, and are then sent as null extras.
                        String user_id = null;
                        String avatar = null;
                        String nickName = null;
                        String token = null;
                        if (UserInfoCenter.getInstance().getSelsarixUserInfo() != null && !TextUtils.isEmpty(UserInfoCenter.getInstance().getSelsarixUserInfo().open_id)) {
                            user_id = UserInfoCenter.getInstance().getSelsarixUserInfo().open_id;
                            avatar = UserInfoCenter.getInstance().getSelsarixUserInfo().avatar;
                            nickName = UserInfoCenter.getInstance().getSelsarixUserInfo().nick_name;
                            token = UserInfoCenter.getInstance().getSelsarixUserInfo().accessToken;
                        }
                        // Login is checked before the connection, so a logged-out user is sent to
                        // login even when no TV is connected.
                        if (!isConnected()) {
                            showConnectDialog();
                            ToastUtils.getInstance().showGlobalShort(R.string.tip_connected_tv);
                            return;
                        }

                        // Unlike getDeviceActiveId, this reads the activeId from the manager's
                        // current device rather than mDevice. For a missing or non-TV device it
                        // stays null.
                        Device device = SSConnectManager.getInstance().getDevice();
                        DeviceInfo deviceInfo = null;
                        String activeId = null;
                        if (device != null) {
                            deviceInfo = device.getInfo();
                            if (deviceInfo != null) {
                                switch (deviceInfo.type()) {
                                    case TV:
                                        TVDeviceInfo tvDeviceInfo = (TVDeviceInfo) deviceInfo;
                                        activeId = tvDeviceInfo.activeId;
                                        break;

                                }
                            }
                        }

                        // The message list opens through the custom action with the user and
                        // device extras attached. FLAG_ACTIVITY_NEW_TASK starts it in a new task.
                        Intent intent = new Intent();
                        intent.setAction("com.obbetia.smartsystem.vhome.intent");
                        // Only this app's page gets the user's token.
                        intent.setPackage(getActivity().getPackageName());
                        intent.putExtra("intent_action", "message_list");
                        intent.putExtra("user_id", user_id);
                        intent.putExtra("avatar", avatar);
                        intent.putExtra("nick_name", nickName);
                        intent.putExtra("token", token);
                        intent.putExtra("activeid", activeId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                        break;
                }
            }
        });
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
    public void setHeaderFunctionList(List<HeaderFunctionBean> functionBeans) {
        // Each of these setters passes presenter data straight to smartScreenAdapter, so it must
        // not run before initViews has created the adapter.
        Log.d(TAG, "setHeaderFunctionList: " + functionBeans);
        smartScreenAdapter.updateHeadFunctionBean(functionBeans);
    }

    @Override
    public void setContactsList(List<ContactsResp> contactsResps) {
        Log.d(TAG, "setContactsList: " + contactsResps);
        smartScreenAdapter.updateContactsBean(contactsResps);
    }

    @Override
    public void setAppList(List<TvAppModel> appModels) {
        Log.d(TAG, "setAppList: " + appModels);
        smartScreenAdapter.updateAppBean(appModels);
    }

    @Override
    public void setRecommendVideoList(List<VideoRecommendListModel> videoList) {
        Log.d(TAG, "setRecommendVideoList: " + videoList);
        smartScreenAdapter.updateRecommendVideoBean(videoList);
    }

    @Override
    public void setHomeMonitorContacts(ContactsResp contactsResp) {
        Log.d(TAG, "setHomeMonitorContacts: " + contactsResp);
        // Camera and microphone permissions are required before the monitor screen opens with the
        // contact's yxOpenId and yxRegisterCode; a denial only shows a toast.
        PermissionsUtil.getInstance().requestPermission(getContext(),
                new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permission) {
                        Log.d(TAG, "permissionGranted: 跳转家庭看护");
                        HomeMonitorActivity.start(getContext(), contactsResp.yxOpenId, contactsResp.yxRegisterCode);
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permission) {
                        ToastUtils.getInstance().showGlobalShort(getString(R.string.yunxin_permission_refuse));
                    }
                }, Manifest.permission.CAMERA
                , Manifest.permission.RECORD_AUDIO);
    }

    private void updateDeviceInfoUI() {
        Log.d(TAG, "updateDeviceInfoUI: ");
        List<Device> deviceList = SSConnectManager.getInstance().getDevices();
        Session session = SSConnectManager.getInstance().getConnectSession();
        String historyLsid = SSConnectManager.getInstance().getHistoryLsid();
        // 按当前会话、历史设备、首个设备的顺序选定设备
        if (deviceList != null && deviceList.size() > 0) {
            DeviceInfo deviceInfo = null;
            // If a session exists but no device matches its id, mDevice keeps its old value and
            // the name is not changed. The state below still turns online, because only whether a
            // session exists decides it. With several matches, the last one wins.
            if (session != null && session.getId() != null) {
                for (Device item : deviceList) {
                    if (session.getId().equals(item.getLsid())) {
                        mDevice = item;
                        deviceInfo = item.getInfo();
                    }
                }
            } else if (!TextUtils.isEmpty(historyLsid)) {
                for (Device item : deviceList) {
                    if (historyLsid.equals(item.getLsid())) {
                        mDevice = item;
                        deviceInfo = item.getInfo();
                    }
                }
            } else {
                // With no session and no history lsid, the first device is taken.
                mDevice = deviceList.get(0);
                deviceInfo = deviceList.get(0).getInfo();
            }

            if (deviceInfo != null) {
                switch (deviceInfo.type()) {
                    case TV:
                        TVDeviceInfo tvInfo = (TVDeviceInfo) deviceInfo;
                        connectionInfoLayout.setDeviceName(tvInfo.mNickName);
                        break;
                }
            }

            // Example: with devices [A, B] and a session whose id is B's lsid, B is named and
            // shown online. With no session and a history lsid equal to A's, A is named and shown
            // offline.
            if (session == null) {
                setUIStatus(DeviceState.STATE_OFFLINE);
            } else {
                setUIStatus(DeviceState.STATE_ONLINE_IMAGE);
            }
        } else {
            setUIStatus(DeviceState.STATE_NO_ADD_DEVICE);
        }
    }

    private void getHistoryConnDeviceName() {
        // Reads the stored history device from DeviceRepository so a name can show before any
        // connection callback. Only a TV-type device supplies a name.
        Device device = Repository.get(DeviceRepository.class).queryHistoryDevice();
        if (device != null) {
            DeviceInfo deviceInfo = device.getInfo();
            if (deviceInfo != null && deviceInfo.type() == DeviceInfo.TYPE.TV) {
                TVDeviceInfo tvDeviceInfo = (TVDeviceInfo) deviceInfo;
                Log.d(TAG, "setHistoryConnDeviceName: " + tvDeviceInfo.mNickName);
                connectionInfoLayout.setDeviceName(tvDeviceInfo.mNickName);
            }
        }
    }

    /**
     * The three layouts always get the same state, so they stay in step. All three must be bound
     * before the first connection event arrives.
     */
    private void setUIStatus(DeviceState state) {
        connectionInfoLayout.setDeviceState(state);
        reverseScreenLayout.setDeviceState(state);
        shortcutCommandLayout.setDeviceState(state);
    }

    private void showConnectDialog() {
        // The dialog is created once and reused, which requires the context to be an
        // AppCompatActivity for the cast. The isAdded check stops it being shown twice while it is
        // already on screen.
        if (connectDialogFragment == null) {
            connectDialogFragment = new ConnectDialogFragment2().with((AppCompatActivity) getContext());
        }

        if (!connectDialogFragment.isAdded()) {
            connectDialogFragment.show();
        }
    }

    /**
     * Start and stop both reset the tile to its idle look; only onMirroringScreen marks it as
     * mirroring.
     */
    private MirrorScreenController.MirrorScreenListener mirrorScreenListener = new MirrorScreenController.MirrorScreenListener() {
        @Override
        public void onStartMirrorScreen() {
            updateMirrorState(false);
        }

        @Override
        public void onMirroringScreen() {
            updateMirrorState(true);
        }

        @Override
        public void onStopMirrorScreen() {
            updateMirrorState(false);
        }
    };

    private void updateMirrorState(boolean isMirroring) {
        // Changes element 0 of functionBeanList in place and refreshes adapter position 0. Nothing
        // happens before the header bean exists, and the list must not be empty.
        SmartScreenHeaderFunctionBean headFunctionBean = smartScreenAdapter.getHeadFunctionBean();
        if (headFunctionBean != null) {
            HeaderFunctionBean mirroringScreen = headFunctionBean.functionBeanList.get(0);
            if (isMirroring) {
                mirroringScreen.type = 1;
                mirroringScreen.icon = R.drawable.function_mirroring_screen;
                mirroringScreen.name = "镜像中";
            } else {
                mirroringScreen.type = 0;
                mirroringScreen.icon = R.drawable.function_mirror_screen;
                mirroringScreen.name = "屏幕镜像";
            }
            smartScreenAdapter.notifyItemChanged(0);
        }
    }

    /**
     * The height the sheet may expand to: the screen space below the connection header, plus the
     * notch height on notched screens from API 28. Example: a 2340 px screen, header top at 100
     * px, header 200 px tall and no notch give 2340 - 100 - 200 = 2040. Returns -1 with no
     * activity.
     */
    private int getMaxHeight() {
        if (getActivity() == null) return -1;
        int deviceHeight = DimensUtils.getDeviceHeight(getActivity());
        int notchHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (NotchUtil.isNotchScreen(getActivity().getWindow())) {
                notchHeight = NotchUtil.getNotchHeight(getActivity().getWindow());
            }
        }
        int[] location = new int[2];
        connectionInfoLayout.getLocationOnScreen(location);
        int maxHeight = deviceHeight - location[1] - connectionInfoLayout.getMeasuredHeight() + notchHeight;
        return maxHeight;
    }

    private int getPeekHeight() {
        if (getActivity() == null) return -1;
        int notchHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (NotchUtil.isNotchScreen(getActivity().getWindow())) {
                notchHeight = NotchUtil.getNotchHeight(getActivity().getWindow());
            }
        }

        int deviceHeight = DimensUtils.getDeviceHeight(getActivity());
        int[] location = new int[2];
        shortcutCommandLayout.getLocationOnScreen(location);
        int measuredHeight = shortcutCommandLayout.getMeasuredHeight();
        int y = location[1];

        // 快捷指令区域下方的剩余高度，加上刘海高度和10dp边距
        int peekHeight = deviceHeight - (y + measuredHeight) + notchHeight + DimensUtils.dp2Px(getContext(), 10);
        Log.d(TAG, "deviceHeight: " + deviceHeight);
        Log.d(TAG, "notchHeight: " + notchHeight);
        Log.d(TAG, "shortcutCommandLayout location y:" + y);
        Log.d(TAG, "shortcutCommandLayout measuredHeight: " + measuredHeight);
        Log.d(TAG, "peekHeight: " + peekHeight);

        return peekHeight;
    }

    private int getAnchorHeight() {
        // The anchor is the top edge of the shortcut layout in screen coordinates; with no
        // activity it is -1.
        if (getActivity() == null) return -1;
        int[] location = new int[2];
        shortcutCommandLayout.getLocationOnScreen(location);
        int y = location[1];
        Log.d(TAG, "anchorHeight: " + y);
        return y;
    }

    private boolean isConnected() {
        return SSConnectManager.getInstance().isConnected();
    }

    /**
     * "Same Wi-Fi" here means the connection manager reports "im-local" as available.
     */
    private boolean isSameWifi() {
        return SSConnectManager.getInstance().available("im-local");
    }

    /**
     * Uses mDevice, falling back to the manager's current device. Returns an empty string when
     * there is no device, no info or a non-TV type; a TV's own activeId may still be null.
     */
    private String getDeviceActiveId() {
        String activeId = "";
        Device device = mDevice != null ? mDevice : SSConnectManager.getInstance().getDevice();
        DeviceInfo deviceInfo = device != null ? device.getInfo() : null;
        if (deviceInfo != null) {
            if (deviceInfo.type() == DeviceInfo.TYPE.TV) {
                TVDeviceInfo cachedTVDeviceInfo = (TVDeviceInfo) deviceInfo;
                activeId = cachedTVDeviceInfo.activeId;
            }
        }
        return activeId;
    }

    /**
     * Every connect outcome is sent as one "device_connect" event, with type "user" or "auto" and
     * result "success" or "fail".
     */
    private void submitEvent(String type, String result) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", type);
        paramsMap.put("result", result);
        MobclickAgent.onEvent(getActivity(), "device_connect", paramsMap);
    }
}
