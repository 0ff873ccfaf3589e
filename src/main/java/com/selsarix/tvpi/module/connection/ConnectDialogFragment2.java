/*
 * A full-screen dialog that lists the devices reported by the connection manager, followed by an
 * add-device entry. Tapping a device starts a connection, and tapping the add entry asks for
 * camera permission and then opens scanning. A connect callback is registered when the view is
 * created and removed in onDestroy; it dismisses the dialog, updates the adapter rows and saves or
 * deletes stored devices as events arrive. The isConnecting flag is shared by the tap handler,
 * dismissDialog, the permission result and onDestroy.
 */
package com.selsarix.tvpi.module.connection;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.publib.views.SDialog;
import com.selsarix.smartscreen.connect.SSConnectManager;
import com.selsarix.smartscreen.connect.callback.ConnectCallbackImpl;
import com.selsarix.smartscreen.data.channel.events.ConnectEvent;
import com.selsarix.smartscreen.data.channel.events.UnbindEvent;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.DeviceRepository;
import com.selsarix.tvpi.module.connection.adapter.DeviceAdapter;
import com.selsarix.tvpi.module.login.LoginActivity;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpi.util.StatusBarHelper;
import com.selsarix.tvpi.util.permission.PermissionListener;
import com.selsarix.tvpi.util.permission.PermissionsUtil;
import com.selsarix.tvpi.view.decoration.CommonVerticalItemDecoration;
import com.selsarix.tvpilib.R;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import veldatia.channel.iot.ss.device.Device;

/**
 * Full-screen dialog listing devices plus a trailing add-device entry. with(activity) must be
 * called before show(); initViews uses mActivity, falling back to the host activity if unset.
 */
public class ConnectDialogFragment2 extends DialogFragment {
    /**
     * TAG names log lines and the analytics page, while DIALOG_FRAGMENT_TAG is the tag that show()
     * registers and dismissDialog() later looks up, so those two uses must keep the same value.
     */
    private static final String TAG = ConnectDialogFragment2.class.getSimpleName();
    private static final String DIALOG_FRAGMENT_TAG = ConnectDialogFragment2.class.getSimpleName();
    private View mLayout;
    private RecyclerView recyclerView;
    private DeviceAdapter adapter;

    private AppCompatActivity mActivity;

    private boolean isConnecting = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the user is not logged in, the login screen opens and a dismissal is requested, but
        // the method still goes on to build the view and register the callback below.
        if (!UserInfoCenter.getInstance().isLogin()) {
            LoginActivity.start(getContext());
            dismissDialog();
        }
        // The window feature is requested before any content view is returned, which is the point
        // where it still takes effect.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.top_dialog_anim; //设置dialog动画
        mLayout = inflater.inflate(R.layout.connect_dialog_layout2, container);
        initViews();
        StatusBarHelper.translucent(getDialog().getWindow());
        StatusBarHelper.setStatusBarLightMode(getDialog().getWindow());
        // This registration is paired with removeConnectCallback in onDestroy. Without that
        // removal the manager would keep calling into a destroyed fragment's adapter.
        SSConnectManager.getInstance().addConnectCallback(connectCallback);
        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start and stretches the dialog window to fill the screen, anchored at
        // top-start. Nothing is changed when there is no dialog, window or host activity.
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (getActivity() != null) {
                WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.TOP | Gravity.START;
                getDialog().getWindow().setAttributes(params);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The onPageStart here and the onPageEnd in onPause bracket the visible time under the
        // same TAG.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the tap guard so that the same instance, if shown again, accepts taps.
        isConnecting = false;
        SSConnectManager.getInstance().removeConnectCallback(connectCallback);
    }

    public ConnectDialogFragment2 with(AppCompatActivity activity) {
        mActivity = activity;
        return this;
    }

    public void show() {
        show(mActivity.getSupportFragmentManager(), DIALOG_FRAGMENT_TAG);
    }

    public void dismissDialog() {
        isConnecting = false;
        // Looks the dialog up by tag instead of dismissing this directly, so it closes whatever
        // instance was shown under DIALOG_FRAGMENT_TAG. Allowing state loss lets this run from
        // connect callbacks even after the host has saved its state.
        Fragment fragment = getFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG);
        if (fragment != null) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    private void initViews() {
        // Tapping this layout closes the dialog.
        mLayout.findViewById(R.id.connect_dismiss_root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // The empty listener makes this view clickable, so taps on it are handled here and do not
        // reach a clickable parent such as the dismiss layout.
        mLayout.findViewById(R.id.connect_root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        recyclerView = mLayout.findViewById(R.id.device_recyclerview);
        // This falls back to the host activity when with() was not called. The layout manager and
        // the dp conversions below need a context from it.
        if (mActivity == null && getActivity() instanceof AppCompatActivity) {
            mActivity = (AppCompatActivity) getActivity();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        CommonVerticalItemDecoration itemDecoration = new CommonVerticalItemDecoration(DimensUtils.dp2Px(mActivity, 10), DimensUtils.dp2Px(mActivity, 10), 0);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new DeviceAdapter();
        recyclerView.setAdapter(adapter);

        // When the channel is already connected, the list is filled at once. Otherwise the list is
        // read once after a 2000 ms delay posted on the RecyclerView, and whatever the manager
        // returns then is shown, even if the channel is still down.
        boolean isConnectedChannel = SSConnectManager.getInstance().isConnectedChannel();
        if(isConnectedChannel) {
            setList();
        } else {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setList();
                }
            }, 2000);
        }

        adapter.setOnItemClickListener(new DeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {

                // Blocks repeated taps. The flag is cleared in dismissDialog, onDestroy and on a refused camera.
                if (isConnecting) {
                    return;
                }

                // The flag is set before either branch, so a device tap keeps it set until a
                // connect callback dismisses the dialog.
                isConnecting = true;
                // A String item can only be the add-device entry that setList appends.
                if (data instanceof String) {
                    PermissionsUtil.getInstance().requestPermission(getContext(), new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permission) {
                            ScanActivity.start(getContext());
                            dismissDialog();
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permission) {
                            isConnecting = false;
                            ToastUtils.getInstance().showGlobalLong(getString(R.string.yunxin_permission_refuse));
                        }
                    }, Manifest.permission.CAMERA);
                } else if (data instanceof Device) {
                    // The connection is attempted even for an offline device. Status 1 is treated
                    // as online, and any other status only adds an offline toast.
                    adapter.showConnecting(position);
                    final Device device = (Device) data;
                    Log.d(TAG, "onItemClick: 连接设备");
                    SSConnectManager.getInstance().selectDevice(device);
                    SSConnectManager.getInstance().connect(device);
                    if(device.getStatus() != 1) {
                        ToastUtils.getInstance().showGlobalShort("当前电视已离线");
                    }
                }
            }

            @Override
            public void onUnbindClick(Device device) {
                // Only the right-hand button confirms. The outcome does not come back here but
                // through onUnbind in connectCallback.
                new SDialog(getActivity(), "解绑设备",
                        "确定解绑该设备吗？",
                        R.string.cancel,
                        R.string.unbind,
                        new SDialog.SDialog2Listener() {
                            @Override
                            public void onClick(boolean isLeft, View v) {
                                if (!isLeft) {
                                    Log.d(TAG, "onUnbindClick: device  = " + device.getLsid());
                                    SSConnectManager.getInstance().unbind("", device.getLsid(), 1);
                                }
                            }
                        }).show();
            }
        });
    }

    /**
     * Builds the rows as the devices followed by the add-device string. For example, two devices
     * give [d1, d2, "add_device"], while a null device list gives only the add entry.
     */
    private void setList() {
        List<Object> list = new ArrayList<>();
        List<Device> deviceOnlineStatus = SSConnectManager.getInstance().getDeviceOnlineStatus();
        Log.d(TAG, "devices: " + new Gson().toJson(deviceOnlineStatus));
        if (deviceOnlineStatus != null) {
            list.addAll(deviceOnlineStatus);
        }
        list.add("add_device");
        adapter.addAll(list);
    }

    private ConnectCallbackImpl connectCallback = new ConnectCallbackImpl() {

        @Override
        public void onSuccess(ConnectEvent event) {
            Log.d(TAG, "connectCallback onSuccess: " + event);
            ToastUtils.getInstance().showGlobalShort("连接成功");
            dismissDialog();
            Repository.get(DeviceRepository.class).saveDevice(event.device);
        }

        @Override
        public void onFailure(ConnectEvent event) {
            Log.d(TAG, "connectCallback onFailure: " + event);
            ToastUtils.getInstance().showGlobalShort("连接失败:" + event.msg);
            dismissDialog();
        }

        @Override
        public void onUnbind(UnbindEvent event) {
            Log.d(TAG, "connectCallback onUnbind: ");
            if(event != null && event.isUnbinded) {
                Log.d(TAG, "onUnbind: " + event.lsid + " = " + event.isUnbinded);
                adapter.removeItem(event.lsid);
                ToastUtils.getInstance().showGlobalShort("解绑成功");
                Repository.get(DeviceRepository.class).deleteDevice(event.lsid);
            } else {
                ToastUtils.getInstance().showGlobalShort("解绑失败：" + (event != null ? event.msg : ""));
            }
        }

        @Override
        public void onUnbindByDevice(UnbindEvent event) {
            Log.d(TAG, "connectCallback onUnbindByDevice: " + event);
            if(event != null && event.isUnbinded) {
                Log.d(TAG, "onUnbind: " + event.lsid + " = " + event.isUnbinded);
                adapter.removeItem(event.lsid);
                Repository.get(DeviceRepository.class).deleteDevice(event.lsid);
            }
        }

        @Override
        public void onDeviceOnLine(Device device) {
            Log.d(TAG, "connectCallback onDeviceOnLine: " + device);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.updateDevice(device);
                }
            });

        }

        @Override
        public void onDeviceOffLine(Device device) {
            Log.d(TAG, "connectCallback onDeviceOffLine: " + device);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.updateDevice(device);
                }
            });
        }

        @Override
        public void onDeviceUpdate(Device device) {
            Log.d(TAG, "connectCallback onDeviceUpdate: " + device);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.updateDevice(device);
                }
            });
        }
    };


}
