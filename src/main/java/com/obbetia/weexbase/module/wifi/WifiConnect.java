/*
 * Exposes Wi-Fi operations to Weex JavaScript: scanning for SSIDs, checking connection
 * prerequisites (Wi-Fi on, location permission, GPS on), and joining networks through WiseFy,
 * WifiUtils, WifiManager or ConnectivityManager. init fills the shared wiseFy, mWifiManager and
 * mConnectivityManager fields, and most JS methods rebuild wiseFy lazily when it is null. A
 * prerequisite check keeps its JS callbacks in fields, so one check can be answered from
 * _checkPrerequisite, from a dialog button, from onRequestPermissionsResult or from a later
 * onActivityResume, and doCallback makes sure each callback fires only once. Results go to JS as a
 * HashMap whose "code" is 0 on success and negative on most failures, sometimes with "msg" and
 * "ssid". connectWifiWithPassword wraps the caller's callback in RetryConnectCallback, which
 * reruns the WiseFy connect flow until it succeeds or runs out of attempts.
 */
package com.obbetia.weexbase.module.wifi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.allen.android.lib.rom.RomUtils;
import com.isupatches.wisefy.WiseFy;
import com.isupatches.wisefy.callbacks.AddNetworkCallbacks;
import com.isupatches.wisefy.callbacks.ConnectToNetworkCallbacks;
import com.isupatches.wisefy.callbacks.DisconnectFromCurrentNetworkCallbacks;
import com.isupatches.wisefy.callbacks.GetNearbyAccessPointsCallbacks;
import com.isupatches.wisefy.callbacks.SearchForAccessPointCallbacks;
import com.isupatches.wisefy.callbacks.SearchForSSIDCallbacks;
import com.isupatches.wisefy.callbacks.SearchForSSIDsCallbacks;
import com.obbetia.weexbase.WeexBaseApp;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.thanosfisherman.wifiutils.WifiUtils;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The dialog builders and permission requests below use mWXSDKInstance's context as an AlertDialog
 * context or cast it to Activity, so these paths expect the instance to run inside an Activity.
 */
public class WifiConnect extends WXModule {
    private String TAG = "WifiConnect";
    /**
     * Built by init or on demand by most JS methods. _checkPrerequisite and the permission handler
     * call init when this is null.
     */
    private WiseFy wiseFy;
    /**
     * Assigned only in init. Scans, saved-network lookups and the WifiManager connect helpers read
     * it without a null check, so they depend on init having run.
     */
    private WifiManager mWifiManager;
    /**
     * The last isConfigWifi passed to checkPrerequisite or checkPrerequisiteForce.
     * onActivityResume and the permission dialog's retry pass it back into _checkPrerequisite.
     */
    private boolean mIsConfigWifi = false;

    /**
     * Assigned only in init. release and _connectUseRequestNetwork use it.
     */
    private ConnectivityManager mConnectivityManager;
    /**
     * The callback registered by _connectUseRequestNetwork. release unregisters it and clears the
     * field, and each new request overwrites it.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    /**
     * Plain callback for a pending prerequisite check. doCallback invokes it with any result and
     * then nulls it, so a new checkPrerequisite call replaces an unanswered callback without
     * invoking it.
     */
    private JSCallback mPrerequisiteCallback = null;
    /**
     * Force variant of the pending callback. doCallback answers it only when isForceCallback is
     * true. While it is non-null, the GPS dialog shows the caller's texts and a denied location
     * permission opens the no-permission dialog.
     */
    private JSCallback mPrerequisiteForceCallback = null;
    /**
     * Request code checked in onRequestPermissionsResult. This class requests location permissions
     * with 223, not with this code.
     */
    private static final int WIFICHANGE_PERMISSION_REQUEST_CODE = 1004;
    /**
     * Copied from the options map in checkPrerequisiteForce. A key missing from that map leaves
     * its field null.
     */
    private String confirmText;
    private String cancelText;
    /**
     * buildAlertMessageNoPermission calls type.equals, so checkPrerequisiteForce must have set it
     * before that dialog is built.
     */
    private String type;
    private String tipsText;
    /**
     * Holds only the latest connectWifiWithPassword request. A new call releases the previous one,
     * so its caller receives a "cancelled" result if it had not been answered.
     */
    private RetryConnectCallback retryConnectCallback;

    /**
     * Repeat calls do nothing once wiseFy exists. A null context leaves all three fields unset.
     */
    @JSMethod
    public void init() {
        Context context = mWXSDKInstance.getContext();
        if (wiseFy == null && context != null) {
            wiseFy = new WiseFy.Brains(context)
                    .getSmarts();

            mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    /**
     * Drops the Wi-Fi network request made by _connectUseRequestNetwork. wiseFy and the managers
     * stay as they are.
     */
    @JSMethod
    public void release() {
        // NetworkCallback and unregisterNetworkCallback exist from API 21, so older releases skip
        // this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mNetworkCallback != null && mConnectivityManager != null) {
                mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
                mNetworkCallback = null;
            }
        }
    }

    /**
     * Reports to JS as follows: code -2 without a context, -1 without coarse location permission,
     * otherwise the number of matching SSIDs (0 when none) with the list under "ssids", or
     * WiseFy's failure code. For example, two matches give {scanRefresh:true, code:2, ssids:[a,
     * b]} when the scan request was accepted.
     */
    @JSMethod
    public void searchForSSIDs(final String name, final JSCallback callback) {
        Log.d(TAG, "searchForSSIDs: " + name);
        final HashMap ret = new HashMap();

        if (mWXSDKInstance.getContext() == null) {
            ret.put("code", -2);
            callback.invoke(ret);
            return;
        }
        // Android withholds scan results from apps that lack location permission on newer
        // releases, so the permission is checked before any scan is started.
        boolean no_permission = (PermissionChecker.checkCallingOrSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED);
        if (no_permission) {
            ret.put("code", -1);
            callback.invoke(ret);
            return;
        }
        if (wiseFy == null) {
            wiseFy = new WiseFy.Brains(mWXSDKInstance.getContext())
                    .getSmarts();
        }
        // startScan only asks for a fresh scan. Its boolean tells whether the request was
        // accepted, not whether results are ready, and it is passed to JS as "scanRefresh".
        boolean scanRet = mWifiManager.startScan();
        Log.d(TAG, "scanRet: " + scanRet);
        ret.put("scanRefresh", scanRet);
        wiseFy.searchForSSIDs(name, new SearchForSSIDsCallbacks() {
            @Override
            public void retrievedSSIDs(List<String> arrayList) {
                Log.d(TAG, "retrievedSSIDs: " + arrayList.toString());
                // Here "code" doubles as the match count: one SSID gives 1 and three give 3.
                ret.put("code", arrayList.size());
                ret.put("ssids", arrayList);
                callback.invoke(ret);
            }

            @Override
            public void noSSIDsFound() {
                ret.put("code", 0);
                callback.invoke(ret);
            }

            @Override
            public void wisefyFailure(int i) {
                ret.put("code", i);
                callback.invoke(ret);
            }
        });
    }


    /**
     * When the GPS provider is off, this shows buildAlertMessageNoGps before returning false, so
     * every false result also puts a dialog on screen.
     */
    private boolean statusCheck() {
        if (!GPSOpen()) {
            Log.d(TAG, "statusCheck() GPSOpen false ");
            buildAlertMessageNoGps();
            return false;
        }
        Log.d(TAG, "statusCheck() GPSOpen true ");
        return true;
    }

    /**
     * Non-cancelable location prompt. The positive button opens location settings, and the
     * negative button answers both pending callbacks with -5. When a force callback is pending,
     * the caller's tipsText, confirmText and cancelText replace the built-in Chinese texts. After
     * the user returns from settings, onActivityResume reruns the check.
     */
    private void buildAlertMessageNoGps() {
        Log.d(TAG, "buildAlertMessageNoGps() called");
        final AlertDialog.Builder builder = new AlertDialog.Builder(mWXSDKInstance.getContext());
        builder.setMessage(mPrerequisiteForceCallback != null ? tipsText : "打开定位以提高配置成功率, 是否跳转设置页面")
                .setCancelable(false)
                .setPositiveButton(mPrerequisiteForceCallback!=null?confirmText : "好的", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        dialog.cancel();
                        // GPS is checked again at click time, so no settings screen opens if
                        // location was switched on while the dialog was showing. Below M the
                        // button only closes the dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !GPSOpen()) {
                            final Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the
                            // instance context is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mWXSDKInstance.getContext().startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(mPrerequisiteForceCallback!=null ? cancelText :"退出", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        dialog.cancel();
                        HashMap ret = new HashMap();
                        // -5 means the user declined to turn on location. Passing true answers the
                        // force callback as well as the plain one.
                        ret.put("code", -5);
                        doCallback(ret, true);
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Non-cancelable prompt for the write-system-settings permission. The positive button opens
     * that settings screen for this package, and the negative button sends -7 to both pending
     * callbacks.
     */
    private void buildAlertMessageNoSystemWrite() {
        Log.d(TAG, "buildAlertMessageNoSystemWrite() called");
        final AlertDialog.Builder builder = new AlertDialog.Builder(mWXSDKInstance.getContext());
        builder.setMessage("打开修改系统设置权限才能配置网络, 是否跳转设置页面")
                .setCancelable(false)
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        dialog.cancel();
                        final Intent intent = new Intent(
                                Settings.ACTION_MANAGE_WRITE_SETTINGS);

                        // The package: URI opens the screen for this app rather than the list of
                        // all apps.
                        intent.setData(Uri.parse("package:" + mWXSDKInstance.getContext().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mWXSDKInstance.getContext().startActivity(intent);

                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        dialog.cancel();
                        HashMap ret = new HashMap();
                        // -7 means the user refused write-settings access. Passing true makes
                        // doCallback answer the force callback too.
                        ret.put("code", -7);
                        doCallback(ret, true);
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Kept so _checkPrerequisite can return early while this dialog is visible. Without that
     * check, onActivityResume could request the permission again underneath the dialog.
     */
    private AlertDialog noPermissionAlertDialog;

    /**
     * Shown after location permission is denied while a force callback is pending. forbid re-reads
     * the permission: if it is still denied the settings prompt tips1 is shown, otherwise tips2. A
     * type of "discovery" picks the quick-setup wording over the general network-setup wording.
     */
    synchronized private void buildAlertMessageNoPermission() {
        Log.d(TAG, "buildAlertMessageNoPermission() called");
        final AlertDialog.Builder builder = new AlertDialog.Builder(mWXSDKInstance.getContext());
        final boolean forbid = PermissionChecker.checkCallingOrSelfPermission((Activity) mWXSDKInstance.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        String tips1, tips2;

        if (type.equals("discovery")) {
            tips1 = "需要打开定位权限才能启用快捷配网，是否跳转设置页面";
            tips2 = "请允许定位权限，否则无法启用快捷配网！";
        } else {
            tips1 = "需要打开定位权限才能配置网络，是否跳转设置页面";
            tips2 = "请允许定位权限，否则无法配置网络！";
        }
        builder.setMessage(forbid ? tips1 : tips2)
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        dialog.cancel();
                        // If the permission is still missing or GPS is off, a settings screen
                        // opens. Otherwise the user granted access in the meantime, so the whole
                        // check reruns with the saved mIsConfigWifi.
                        if (forbid || !GPSOpen()) {
                            final Context context = mWXSDKInstance.getContext();
                            try {
                                // When RomUtils.checkIsVivoRom returns true, the launch intent for
                                // the com.iqoo.secure package is started below M if it exists. In
                                // every other case on that branch, location source settings open.
                                if (RomUtils.checkIsVivoRom()) {
                                    Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
                                    if (intent != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                        context.startActivity(intent);
                                    } else {
                                        final Intent intent2 = new Intent(
                                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mWXSDKInstance.getContext().startActivity(intent2);
                                    }
                                } else {
                                    // On any other ROM, the settings screen is opened through
                                    // RomUtils.getAppDetailSettingIntent with the instance
                                    // context.
                                    RomUtils.getAppDetailSettingIntent(mWXSDKInstance.getContext());

                                }
                            } catch (Exception e) {

                            }
                        } else {
                            _checkPrerequisite(mIsConfigWifi);
                        }
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        // -6 marks a refused location permission. Passing true makes doCallback
                        // answer both the plain and the force callback.
                        HashMap ret = new HashMap();
                        ret.put("code", -6);
                        dialog.cancel();
                        doCallback(ret, true);
                        doCallback(ret, true);
                    }
                });
        noPermissionAlertDialog = builder.create();
        noPermissionAlertDialog.show();
    }

    /**
     * Each callback is nulled after use, so a JS callback is invoked at most once per check. With
     * isForceCallback false, only the plain callback fires and the force callback stays pending.
     * For example, with GPS off, checkPrerequisite's caller gets -2 while checkPrerequisiteForce's
     * caller waits for the GPS dialog's outcome or a later resume.
     */
    private void doCallback(final Object arg, final boolean isForceCallback) {
        if (mPrerequisiteCallback != null) {
            mPrerequisiteCallback.invoke(arg);
            mPrerequisiteCallback = null;
        }
        if (isForceCallback && mPrerequisiteForceCallback != null) {
            mPrerequisiteForceCallback.invoke(arg);
            mPrerequisiteForceCallback = null;
        }
    }

    /**
     * Returns early if nothing is pending, if the permission dialog is showing, or if there is no
     * context. Below M it reports code 1. Otherwise it switches Wi-Fi on when it is off, then
     * either requests location permissions, with the answer arriving in onRequestPermissionsResult
     * under 223, or, if permission is already granted, reports 0 when GPS is on and -2 when it is
     * off.
     */
    private void _checkPrerequisite(final boolean isConfigWifi) {
        Log.d(TAG, "_checkPrerequisite: ");
        if (mPrerequisiteCallback == null && mPrerequisiteForceCallback == null) {
            Log.d(TAG, "_checkPrerequisite() called mPrerequisiteCallback == null && mPrerequisiteForceCallback == null");
            return;
        }
        if (noPermissionAlertDialog != null && noPermissionAlertDialog.isShowing()) {
            return;
        }
        final Context context = mWXSDKInstance.getContext();
        if (context == null) {
            Log.d(TAG, "_checkPrerequisite() called context == null");
            return;
        }
        // Runtime permissions begin with M, so older releases report 1 to both callbacks without
        // looking at Wi-Fi, permission or GPS.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            HashMap ret = new HashMap();
            ret.put("code", 1);
            doCallback(ret, true);
            return;
        }

        if (mWXSDKInstance.getContext() == null) {
            HashMap ret = new HashMap();
            ret.put("code", -3);
            doCallback(ret, false);
            return;
        }

        // init needs a context, which the check above already guarantees.
        if (wiseFy == null) {
            init();
        }
        final boolean enabled = wiseFy.isWifiEnabled();

        // The boolean returned by enableWifi is ignored, and the check goes on without waiting for
        // Wi-Fi to come up.
        if (enabled == false) {
            // 打开wifi
            wiseFy.enableWifi();

        }

        boolean no_permission = (PermissionChecker.checkCallingOrSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED);
        // The system permission dialog appears over the Activity. This branch invokes no callback:
        // the outcome is delivered to onRequestPermissionsResult with request code 223.
        if (no_permission) {
            // 申请定位权限
            ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(),
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_WIFI_STATE},
                    223);
        } else {
            // 已经有定位权限了, 就不要申请了
            final HashMap ret = new HashMap();

            // When statusCheck returns false it has already shown the GPS dialog. -2 then goes
            // only to the plain callback, and the force callback is left for that dialog or a
            // later check to answer.
            if (statusCheck()) {
                ret.put("code", 0);
                doCallback(ret, true);
            } else {
                ret.put("code", -2);
                ret.put("msg", "location not open");
                doCallback(ret, false);
            }
        }
    }

    /**
     * Only the GPS provider counts, so a device with network-only location reads as off. Without a
     * context this returns false.
     */
    private boolean GPSOpen() {
        final Context context = mWXSDKInstance.getContext();
        if (context == null) return false;
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Stores the callback and flag, then runs the check. The answer may come immediately, or later
     * from a dialog, the permission result or onActivityResume.
     */
    @JSMethod
    public void checkPrerequisite(final boolean isConfigWifi, final JSCallback jsCallback) {
        mPrerequisiteCallback = jsCallback;
        mIsConfigWifi = isConfigWifi;
        _checkPrerequisite(isConfigWifi);
    }

    /**
     * options must not be null. Its tipsText, confirmText, cancelText and type entries feed the
     * GPS and no-permission dialogs, and type must be present for the latter.
     */
    @JSMethod
    public void checkPrerequisiteForce(final boolean isConfigWifi, final HashMap<String, String> options, final JSCallback jsCallback) {
        Log.d(TAG, "checkPrerequisiteForce: " + options);
        mPrerequisiteForceCallback = jsCallback;
        tipsText = options.get("tipsText");
        confirmText = options.get("confirmText");
        cancelText = options.get("cancelText");
        type = options.get("type");

        mIsConfigWifi = isConfigWifi;
        _checkPrerequisite(isConfigWifi);
    }

    /**
     * Looks for one SSID within the timeout handed to WiseFy. It reports code 1 with a one-element
     * "ssids" list when found, -1 when not found, and WiseFy's failure code otherwise. Unlike
     * searchForSSIDs, it checks neither the context nor the location permission.
     */
    @JSMethod
    public void searchForSSID(final String name, final int timeout, final JSCallback callback) {
        if (wiseFy == null) {
            wiseFy = new WiseFy.Brains(mWXSDKInstance.getContext())
                    .getSmarts();
        }
        boolean scanRet = mWifiManager.startScan();
        Log.d(TAG, "scanRet: " + scanRet);

        wiseFy.searchForSSID(name, timeout, new SearchForSSIDCallbacks() {
            @Override
            public void ssidFound(String ssid) {
                Log.d(TAG, "ssidFound: " + ssid);
                List list = new ArrayList();
                list.add(ssid);
                final HashMap ret = new HashMap();
                ret.put("code", 1);
                ret.put("ssids", list);
                callback.invoke(ret);
            }

            @Override
            public void ssidNotFound() {
                final HashMap ret = new HashMap();
                ret.put("code", -1);
                callback.invoke(ret);
            }

            @Override
            public void wisefyFailure(int i) {
                final HashMap ret = new HashMap();
                ret.put("code", i);
                callback.invoke(ret);
            }
        });
    }

    /**
     * Binds the process to Wi-Fi when useWifi is true, and clears the binding when it is false. On
     * M and later, binding needs write-settings access: without it, this opens that settings
     * screen and returns without binding, so another call is needed after the user grants access.
     */
    public void forceWifiUsage(boolean useWifi) {
        Log.d(TAG, "forceWifiUsage() called with: useWifi = [" + useWifi + "]");

        final Context context = mWXSDKInstance.getContext();
        if (useWifi) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                boolean permit_write = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(context)) {
                        permit_write = false;
                        Intent writeSetting = new Intent();
                        writeSetting.setAction(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        writeSetting.setData(Uri.parse("package:" + context.getPackageName()));
                        writeSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(writeSetting);
                    } else {
                        permit_write = true;
                    }

                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!permit_write) {
                        return;
                    }
                }

                // Reached directly on API 21–22, or on M and later once write access has been
                // confirmed above.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permit_write)
                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {

                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkRequest.Builder builder = new NetworkRequest.Builder();
                    builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

                    // Asks the system for any network with Wi-Fi transport. The first onAvailable
                    // binds the process to that network and unregisters the callback, so networks
                    // that appear later are ignored.
                    manager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            // bindProcessToNetwork supersedes the static setProcessDefaultNetwork
                            // from M on. Both send this process's new connections over the given
                            // network.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                manager.bindProcessToNetwork(network);
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Log.w(TAG, "requestNetwork onAvailable setProcessDefaultNetwork  network= [" + network + "]");
                                ConnectivityManager.setProcessDefaultNetwork(network);
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                manager.unregisterNetworkCallback(this);
                            }
                        }
                    });
                }
            }
        } else {
            // Passing null removes the binding, so traffic follows the system default network
            // again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                manager.bindProcessToNetwork(null);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.w(TAG, "force use wifi setProcessDefaultNetwork  network= [" + null + "]");
                ConnectivityManager.setProcessDefaultNetwork(null);
            }
        }
    }

    /**
     * Saved configurations keep SSIDs wrapped in double quotes, so "Home" is matched against
     * "\"Home\"". A null list is treated as empty, and the first match is returned, or null if
     * there is none.
     */
    private WifiConfiguration IsExist(String SSID) {
        List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
        for (WifiConfiguration existingConfig : existingConfigs != null ? existingConfigs : new ArrayList<WifiConfiguration>()) {
            if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                return existingConfig;
            }
        }
        return null;
    }

    /**
     * 创建WiFi配置
     *
     * @param scanResult 扫描结果
     * @param SSID       WiFi名称
     * @param Password   WiFi密码
     * @return WiFi配置
     */
    public WifiConfiguration CreateWifiInfo(ScanResult scanResult, String SSID,
                                            String Password) {
        // Builds a fresh config and, as a side effect, first removes any saved network with this
        // SSID. All five bit sets are cleared, so only the bits set below for the detected
        // security type remain.
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // SSID and preSharedKey take literal quotes for ASCII values. The PSK is filled in before
        // the security type is known, including for WEP and open networks.
        config.SSID = String.format("\"%s\"", SSID);
        config.preSharedKey = String.format("\"%s\"", Password);
        Log.v("CreateWifiInfo", "CreateWifiInfo====");
        WifiConfiguration temConfig = IsExist(SSID);
        if (temConfig != null) {
            // saveConfiguration persists the removal, so the old entry does not come back.
            mWifiManager.removeNetwork(temConfig.networkId);
            mWifiManager.saveConfiguration();
            Log.v("CreateWifiInfo", "removeNetwork====");
        }
        // The security type is read from the scan result's capabilities text. For example,
        // "[WPA2-PSK-CCMP][ESS]" contains "WPA" and takes the PSK branch; any text containing
        // "WPA2" also contains "WPA", so the first test alone decides.
        String a = scanResult.capabilities;
        if (a.contains("WPA") || a.contains("WPA2") || a.contains("WPA/WPA2 PSK")) {

            config.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.CCMP);
            config.allowedProtocols
                    .set(WifiConfiguration.Protocol.RSN);
            config.allowedProtocols
                    .set(WifiConfiguration.Protocol.WPA);
            // A WPA or WPA2 PSK entry allows both TKIP and CCMP with both the RSN and WPA
            // protocols, so either cipher suite on the access point matches.
            config.status = WifiConfiguration.Status.ENABLED;

        } else if (a.contains("WEP")) {

            // The WEP key is stored quoted as an ASCII key in slot 0, and wepTxKeyIndex selects
            // that slot for sending.
            config.wepKeys[0] = "\"" + Password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP40);

        } else {
            // With no WPA or WEP marker, the network is treated as open and uses no key
            // management.
            config.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;

    }

    /**
     * Adds a fresh config, then tries the hidden WifiManager.connect through reflection and also
     * enableNetwork with disableOthers set. It returns false only when both of these fail.
     */
    public Boolean connectTo(ScanResult scanResult, String connnectWifiPassword,
                             String connnectWifiName) {
        Boolean bConnect = true;
        int iEnableId = -1;

        WifiConfiguration config = CreateWifiInfo(scanResult, connnectWifiName,
                connnectWifiPassword);
        List<WifiConfiguration> oldConfigs = mWifiManager.getConfiguredNetworks();
        iEnableId = mWifiManager.addNetwork(config);
        boolean connectResult = connectByConfig(mWifiManager, config);
        if (!mWifiManager.enableNetwork(iEnableId, true)) {
            if (!connectResult) {
                Log.w(TAG, "connectTo enableNetwork fail ");
                bConnect = false;
            }
        }
        return bConnect;
    }

    /**
     * Finds the hidden connect(WifiConfiguration, ActionListener) by reflection and calls it with
     * a null listener. true means the call was made, not that the link came up. Any reflection
     * failure, such as a missing method or refused access, is logged and gives false.
     */
    private boolean connectByConfig(WifiManager wifiManager, WifiConfiguration config) {

        if (wifiManager == null) {
            return false;
        }
        try {
            Log.v(TAG, "connect Method");

            // 通过反射调用隐藏的 connect 方法
            Method connectMethod = wifiManager.getClass().getDeclaredMethod("connect", WifiConfiguration.class, Class.forName("android.net.wifi.WifiManager$ActionListener"));

            if (connectMethod != null) {
                connectMethod.setAccessible(true);
                connectMethod.invoke(wifiManager, config, null);
                Log.v(TAG, "connect not null");
                return true;
            }
        } catch (Exception e) {
            Log.v(TAG, "e:" + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the same kind of config as CreateWifiInfo and removes a saved namesake, without
     * calling saveConfiguration. It then reuses a saved network whose SSID still matches, or adds
     * and saves the new one, disconnects, and enables it with disableOthers set. It returns false
     * if adding, disconnecting or enabling fails, and true otherwise.
     */
    public Boolean connectTo2(ScanResult scanResult, String connectWifiPassword,
                              String connnectWifiName) {
        Boolean bConnect = false;

        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = String.format("\"%s\"", connnectWifiName);
        config.preSharedKey = String.format("\"%s\"", connectWifiPassword);

        WifiConfiguration temConfig = IsExist(connnectWifiName);
        if (temConfig != null) {
            mWifiManager.removeNetwork(temConfig.networkId);
        }

        String a = scanResult.capabilities;
        if (a.contains("WPA") || a.contains("WPA2") || a.contains("WPA/WPA2 PSK")) {

            config.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.CCMP);
            config.allowedProtocols
                    .set(WifiConfiguration.Protocol.RSN);
            config.allowedProtocols
                    .set(WifiConfiguration.Protocol.WPA);
            config.status = WifiConfiguration.Status.ENABLED;

        } else if (a.contains("WEP")) {
            config.wepKeys[0] = "\"" + connectWifiPassword + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP40);

        } else {
            config.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.NONE);
        }

        List<WifiConfiguration> oldConfigs = mWifiManager.getConfiguredNetworks();
        int existingNetworkId = -1;
        // A null list counts as empty. If several saved entries match, the last one wins.
        for (WifiConfiguration configuration : oldConfigs != null ? oldConfigs : new ArrayList<WifiConfiguration>()) {
            if (configuration.SSID.equals(config.SSID)) {
                config = configuration;
                existingNetworkId = configuration.networkId;
            }

        }
        if (existingNetworkId == -1) {
            existingNetworkId = mWifiManager.addNetwork(config);
            mWifiManager.saveConfiguration();
        }
        // addNetwork returns -1 on failure, so no id means there is nothing to enable.
        if (existingNetworkId == -1) {
            return bConnect;
        }
        if (!mWifiManager.disconnect()) {
            return bConnect;
        }
        if (!mWifiManager.enableNetwork(existingNetworkId, true)) {
            return bConnect;
        }
        return true;
    }

    /**
     * Uses the latest scan results without starting a new scan. connectTo runs for every result
     * whose SSID equals ssid, so when the same SSID appears on two access points, the outcome of
     * the second attempt is reported. The callback receives a bare Boolean rather than a code map.
     */
    @JSMethod
    public void findAndConnect(final String ssid, final String password, final JSCallback callback) {
        Boolean isSuccess = false;
        final List<ScanResult> results = mWifiManager.getScanResults();

        for (ScanResult result : results) {
            // Concatenating with "" turns a null SSID into the text "null", so equals never sees
            // null.
            String scanSSID = "" + result.SSID;
            if (ssid.equals(scanSSID)) {
                isSuccess = connectTo(result, password, ssid);
            }

        }
        callback.invoke(isSuccess);
    }

    /**
     * Hands the work to WifiUtils: its pending auto-connect is cancelled first, then it connects
     * with timeSecond as the timeout. The callback gets code 0 on success and -1 otherwise.
     */
    @JSMethod
    public void connectWifiPasswords(final String ssid, final String wifiPassword, final int timeSecond, final JSCallback callback) {
        WifiUtils.withContext(mWXSDKInstance.getContext()).cancelAutoConnect();
        WifiUtils.withContext(mWXSDKInstance.getContext()).connectWith(ssid, wifiPassword)
                .setTimeout(timeSecond).onConnectionResult(new ConnectionSuccessListener() {
            @Override
            public void isSuccessful(boolean isSuccess) {
                final HashMap ret = new HashMap();
                ret.put("code", isSuccess ? 0 : -1);
                callback.invoke(ret);
            }
        }).start();
    }

    /**
     * Fetches nearby access points through WiseFy and handles the first one matching wifi. A saved
     * network is connected directly through connectWifi. An unsaved one is first added as open,
     * WEP or WPA2, and connectWifi runs once the add succeeds. Without coarse location permission,
     * this returns without invoking the callback.
     */
    @JSMethod
    public void connectWifiPassword(final String wifi, final String password, final int time, final JSCallback callback) {
        Log.d(TAG, "connectWifi mWifiManager: " + wifi);

        if (wiseFy == null) {
            wiseFy = new WiseFy.Brains(mWXSDKInstance.getContext())
                    .getSmarts();
        }
        if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        wiseFy.getNearbyAccessPoints(true, new GetNearbyAccessPointsCallbacks() {
            @Override
            public void retrievedNearbyAccessPoints(List<ScanResult> list) {

                // Shared by all three add calls. A successful add continues into connectWifi, and
                // a failed add reports -1, or WiseFy's own code.
                AddNetworkCallbacks addNetworkCallbacks = new AddNetworkCallbacks() {
                    @Override
                    public void networkAdded(int id, WifiConfiguration config) {
                        connectWifi(wifi, time, callback);
                    }

                    @Override
                    public void failureAddingNetwork(int reason) {
                        final HashMap ret = new HashMap();
                        ret.put("code", -1);
                        ret.put("msg", "failureAddingNetwork");
                        callback.invoke(ret);
                    }

                    @Override
                    public void wisefyFailure(int i) {
                        final HashMap ret = new HashMap();
                        ret.put("code", i);
                        callback.invoke(ret);
                    }
                };

                List<WifiConfiguration> existingConfigs = wiseFy.getSavedNetworks();
                boolean finded = false;
                // Only the first scan result whose SSID matches is handled, because the break
                // after handling it ends the loop.
                for (ScanResult scanResult : list) {
                    if (scanResult.SSID.equals(wifi)) {
                        finded = true;
                    } else {
                        continue;
                    }
                    WifiConfiguration savedWc = null;
                    // Saved SSIDs carry quotes, so wifi is wrapped before the comparison.
                    for (WifiConfiguration existingConfig : existingConfigs) {
                        if (existingConfig.SSID.equals("\"" + wifi + "\"")) {
                            savedWc = existingConfig;
                            break;
                        }
                    }

                    if (savedWc != null) {
                        Log.d(TAG, "saveCdonfig mWifiManager: " + wifi);
                        connectWifi(wifi, time, callback);
                    } else {
                        if (wiseFy == null) {
                            break;
                        } else if (!wiseFy.isNetworkSecure(scanResult)) {
                            Log.d(TAG, "isNetworkSecure mWifiManager: " + wifi);
                            wiseFy.addOpenNetwork(wifi, addNetworkCallbacks);
                        } else if (wiseFy.isNetworkWEP(scanResult)) {
                            Log.d(TAG, "isNetworkWEP mWifiManager: " + wifi);
                            wiseFy.addWEPNetwork(wifi, password, addNetworkCallbacks);
                        } else {
                            Log.d(TAG, "addWPA2Network mWifiManager: " + wifi);
                            wiseFy.addWPA2Network(wifi, password, addNetworkCallbacks);
                        }
                    }
                    break;

                }
                // -2 with "not found the ssid" is also what noAccessPointsFound sends, so JS sees
                // the same code whether the list was empty or just lacked wifi.
                if (finded == false) {
                    final HashMap ret = new HashMap();
                    ret.put("code", -2);
                    ret.put("msg", "not found the ssid " + wifi);
                    callback.invoke(ret);
                }
            }

            @Override
            public void noAccessPointsFound() {
                final HashMap ret = new HashMap();
                ret.put("code", -2);
                ret.put("msg", "not found the ssid " + wifi);
                callback.invoke(ret);
            }

            @Override
            public void wisefyFailure(int i) {
                final HashMap ret = new HashMap();
                // WiseFy's failure reason is replaced by -3 here, so JS cannot tell failure causes
                // apart.
                ret.put("code", -3);
                ret.put("msg", "getNearbyAccessPoints fail");
                callback.invoke(ret);
            }
        });
    }

    /**
     * Sits between the connect flow and the JS callback. A nonzero code starts another
     * _connectWifiWithPassword until retryTimes reaches maxRetryTimes. With a maximum of 3,
     * failures 1 and 2 retry and failure 3 is passed on, so at most three attempts run.
     * isCallbacked records that JS has already received a final answer.
     */
    class RetryConnectCallback implements JSCallback {
        private JSCallback mJSCallback = null;
        private String ssid;
        private String password;
        private int time;
        private int maxRetryTimes;
        private int retryTimes = 0;
        private boolean isCallbacked = false;

        /**
         * Without a retry argument, up to three attempts are made.
         */
        public RetryConnectCallback(JSCallback callback, String ssid, String password, int time) {
            this.mJSCallback = callback;
            this.ssid = ssid;
            this.password = password;
            this.time = time;
            this.maxRetryTimes = 3;
        }

        /**
         * retry is the attempt limit. With 0 or 1, the first failure is already passed to JS.
         */
        public RetryConnectCallback(JSCallback callback, String ssid, String password, int time, int retry) {
            this.mJSCallback = callback;
            this.ssid = ssid;
            this.password = password;
            this.time = time;
            this.maxRetryTimes = retry;
        }

        /**
         * Starts the first attempt, passing this object as the callback so that each result comes
         * back through invoke.
         */
        public void start() {
            _connectWifiWithPassword(ssid, password, time, this);
        }

        /**
         * Sends JS code 1 with "cancelled" only if it has not received a final result yet, then
         * detaches, so results from the abandoned flow are dropped by invoke.
         */
        public void release() {
            if (mJSCallback != null && !isCallbacked) {
                //统一回调成 1, 表示被取消了
                final HashMap ret = new HashMap();
                ret.put("ssid", ssid);
                ret.put("msg", "cancelled");
                ret.put("code", 1);
                mJSCallback.invoke(ret);

            }
            mJSCallback = null;
        }

        @Override
        public void invoke(Object o) {
            Log.w(TAG, "MyJSCallback invoke  " + (o == null ? "null " : o.toString()));
            if (mJSCallback == null) {
                Log.w(TAG, "MyJSCallback mJSCallback error ");
                return;
            }
            // Expects the HashMap results built by the connect helpers. A map without "code" is
            // treated as final and passed straight through.
            HashMap hashMap = (HashMap) o;
            Integer code = (Integer) hashMap.get("code");
            if (code != null) {
                if (code.intValue() != 0) {
                    retryTimes++;
                    Log.w(TAG, "MyJSCallback invoke  retryTimes: " + retryTimes);
                    if (retryTimes >= maxRetryTimes) {
                        isCallbacked = true;
                        mJSCallback.invoke(o);
                    } else {
                        _connectWifiWithPassword(ssid, password, time, this);
                    }
                } else {
                    isCallbacked = true;
                    mJSCallback.invoke(o);
                }
            } else {
                isCallbacked = true;
                mJSCallback.invoke(o);
            }
        }

        /**
         * Only logs. The connect flow reports through invoke.
         */
        @Override
        public void invokeAndKeepAlive(Object o) {
            Log.w(TAG, "MyJSCallback invokeAndKeepAlive ");
        }
    }

    /**
     * Runs the WiseFy flow with a ContinueCallback that turns a connection into code 0 and a
     * failure into -1, each with "ssid". Both hooks return true, so connectToSavedNetwork does not
     * send its own 0 or -6 result.
     */
    private void _connectWifiWithPassword(final String ssid, final String password, final int time, final JSCallback callback) {
        Log.d(TAG, "_connectWifiWithPassword() called with: ssid = [" + ssid + "], password = [***], time = [" + time + "], callback = [" + callback + "]");
        _connectUseWiseFy(ssid, password, time, callback, new ContinueCallback() {
            @Override
            boolean onFail(String ssid, String password, int time, JSCallback callback) {
                Log.d(TAG, "_connectUseWiseFy onFail() called with: ssid = [" + ssid + "], password = [***], time = [" + time + "], callback = [" + callback + "]");
                final HashMap ret = new HashMap();
                ret.put("ssid", ssid);
                ret.put("code", -1);
                callback.invoke(ret);
                return true;
            }

            @Override
            boolean onOk(String ssid, String password, int time, JSCallback callback) {
                Log.d(TAG, "_connectUseWiseFy onOk() called with: ssid = [" + ssid + "], password = [***], time = [" + time + "], callback = [" + callback + "]");
                final HashMap ret = new HashMap();
                ret.put("ssid", ssid);
                ret.put("code", 0);
                callback.invoke(ret);
                return true;
            }
        });
    }

    /**
     * Adds a config built by CreateWifiInfo, which removes a saved namesake first. It returns true
     * on success. On failure it has already sent code -7 (wiseFy is null) or -2 (addNetwork
     * refused) with "ssid", so the caller must stop.
     */
    private Boolean addNetwork(HashMap<String, Object> ret, ScanResult scanResult, String password, final JSCallback callback) {
        Log.d(TAG, "addNetwork() called with: ret = [" + ret + "], scanResult = [" + scanResult + "], password = [***], callback = [" + callback + "]");
        final String ssid = scanResult.SSID;
        ret.put("ssid", ssid);
        if (wiseFy == null) {
            //添加网络之前被释放了
            Log.e(TAG, "connectWifiWithPassword  callback wiseFy == null");
            ret.put("code", -7);
            ret.put("msg", "already release");
            callback.invoke(ret);
            Log.i(TAG, "wiseFy == null return");
            return Boolean.FALSE;
        } else {
            WifiConfiguration config = CreateWifiInfo(scanResult, ssid, password);
            // addNetwork returns the new network id or -1, so this boolean means the add
            // succeeded.
            boolean existingNetworkId = mWifiManager.addNetwork(config) != -1;

            if (!existingNetworkId) {
                Log.e(TAG, "findAndConnect " + "" + " add failed");
                ret.put("code", -2);
                ret.put("msg", "" + " add failed");
                callback.invoke(ret);
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        }
    }

    //连接看见且已经保存过的网络
    private void connectToSavedNetwork(final String ssid, final String password, final int time, final JSCallback callback, final ContinueCallback continueCallback) {
        Log.d(TAG, "connectToSavedNetwork() called with: ssid = [" + ssid + "], password = [***], time = [" + time + "], callback = [" + callback + "], continueCallback = [" + continueCallback + "]");

        final HashMap ret = new HashMap();
        ret.put("ssid", ssid);
        // time is passed to WiseFy as the connect timeout. Only connected and failed outcomes
        // consult continueCallback first. Otherwise the codes are 0 connected, -6 failed, -4 not
        // found and -5 WiseFy failure, each with "ssid".
        wiseFy.connectToNetwork(ssid, time,
                new ConnectToNetworkCallbacks() {
                    @Override
                    public void connectedToNetwork() {
                        Log.d(TAG, "connectedToNetwork");
                        if (continueCallback != null && continueCallback.onOk(ssid, password, time, callback)) {
                            return;
                        }
                        ret.put("code", 0);
                        ret.put("msg", "connectToNetwork connectedToNetwork connectedToNetwork");
                        callback.invoke(ret);
                    }

                    @Override
                    public void failureConnectingToNetwork() {
                        Log.d(TAG, "failureConnectingToNetwork");
                        if (continueCallback != null && continueCallback.onFail(ssid, password, time, callback)) {
                            return;
                        }
                        ret.put("code", -6);
                        ret.put("msg", "connectToNetwork connectToNetwork failureConnectingToNetwork");
                        callback.invoke(ret);
                    }

                    @Override
                    public void networkNotFoundToConnectTo() {
                        Log.d(TAG, "networkNotFoundToConnectTo");
                        ret.put("code", -4);
                        ret.put("msg", "connectToNetwork connectToNetwork networkNotFoundToConnectTo");
                        callback.invoke(ret);
                    }

                    @Override
                    public void wisefyFailure(int failureReason) {
                        Log.d(TAG, "wisefyFailure: " + failureReason);
                        ret.put("code", -5);
                        ret.put("msg", "connectToNetwork connectToNetwork wisefyFailure");
                        callback.invoke(ret);
                    }
                });
    }

    /**
     * Connects through ConnectivityManager. On Q and later the network specifier names ssid with a
     * WPA2 passphrase; earlier releases pass ssid as a string specifier. onAvailable binds the
     * process to the network, and both success and onUnavailable let continueCallback answer first
     * before falling back to code 0 or -1. time is the request timeout in milliseconds, after
     * which onUnavailable is called.
     */
    private void _connectUseRequestNetwork(final String ssid, final String password, final int time, final JSCallback callback, final ContinueCallback continueCallback) {
        Log.d(TAG, "_connectUseRequestNetwork() called with: ssid = [" + ssid + "], password = [***], time = [" + time + "], callback = [" + callback + "], continueCallback = [" + continueCallback + "]");
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setNetworkSpecifier(new WifiNetworkSpecifier.Builder()
                    .setSsid(ssid)
                    .setWpa2Passphrase(password)
                    .build());
        } else {
            builder.setNetworkSpecifier(ssid);
        }

        NetworkRequest request = builder.build();

        // Kept in a field so release can unregister it. A second call overwrites the field, and
        // release then only reaches the newest callback.
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                mConnectivityManager.bindProcessToNetwork(network);
                Log.d(TAG, "_connectUseRequestNetwork onAvailable:" + network);
                if (continueCallback == null || !continueCallback.onOk(ssid, password, time, callback)) {
                    if (callback != null) {
                        final HashMap ret = new HashMap();
                        ret.put("ssid", ssid);
                        ret.put("code", 0);
                        callback.invoke(ret);
                    }
                }
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                Log.d(TAG, "_connectUseRequestNetwork onLost() called with: network = [" + network + "]");
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                Log.d(TAG, "_connectUseRequestNetwork onUnavailable:");
                if (continueCallback == null || !continueCallback.onFail(ssid, password, time, callback)) {
                    if (callback != null) {
                        final HashMap ret = new HashMap();
                        ret.put("ssid", ssid);
                        ret.put("code", -1);
                        callback.invoke(ret);
                    }
                }
            }

        };

        mConnectivityManager.requestNetwork(request, mNetworkCallback, time);
    }

    /**
     * Hook for connect outcomes. Returning true means the hook has already answered the JS
     * callback, so the caller must not send its default result. The base versions return false, so
     * the defaults are sent.
     */
    class ContinueCallback {
        boolean onFail(final String ssid, final String password, final int time, final JSCallback callback) {
            return false;
        }

        boolean onOk(final String ssid, final String password, final int time, final JSCallback callback) {
            return false;
        }

    }

    /**
     * For an unsaved network, it searches for the access point within time, adds it through
     * addNetwork, then connects through connectToSavedNetwork. A saved network is connected
     * directly. If the search finds nothing, -4 is sent; a WiseFy failure sends -5, each with
     * "ssid".
     */
    private void _connectUseWiseFy(final String ssid, final String password, final int time, final JSCallback callback, final ContinueCallback continueCallback) {
        Log.d(TAG, "_connectUseWiseFy() called with: ssid = [" + ssid + "], password = [***], time = [" + time + "], callback = [" + callback + "], continueCallback = [" + continueCallback + "]");

        boolean savedNetwork = wiseFy.isNetworkSaved(ssid);
        final HashMap ret = new HashMap();
        ret.put("ssid", ssid);

        Log.d(TAG, "savedNetwork: " + savedNetwork);
        if (savedNetwork == false) {
            wiseFy.searchForAccessPoint(ssid, time, true,
                    new SearchForAccessPointCallbacks() {
                        @Override
                        public void accessPointFound(ScanResult scanResult) {
                            Log.d(TAG, "accessPointFound: " + scanResult.toString());
                            // A separate map for addNetwork, so its failure fields do not mix with
                            // ret, which the search callbacks use.
                            HashMap<String, Object> tmp = new HashMap<>();

                            if (addNetwork(tmp, scanResult, password, callback) == false) {
                                return;
                            }
                            connectToSavedNetwork(ssid, password, time, callback, continueCallback);
                        }

                        @Override
                        public void accessPointNotFound() {
                            Log.e(TAG, "connectWifiWithPassword searchForAccessPoint accessPointNotFound ssid = [" + ssid + "]");
                            ret.put("code", -4);
                            ret.put("msg", "accessPointNotFound");
                            callback.invoke(ret);

                        }

                        @Override
                        public void wisefyFailure(int failureReason) {
                            Log.e(TAG, "connectWifiWithPassword searchForAccessPoint wisefyFailure ssid = [" + ssid + "]");

                            ret.put("code", -5);
                            ret.put("msg", "searchForAccessPoint wisefyFailure");
                            callback.invoke(ret);

                        }
                    });

        } else {

            connectToSavedNetwork(ssid, password, time, callback, continueCallback);


        }
    }

    /**
     * Entry point for connecting with retries. It enables saved entries for ssid, cancels the
     * previous request, and starts a RetryConnectCallback that uses retry as its attempt limit.
     */
    @JSMethod
    public void connectWifiWithPassword(final String ssid, final String password, final int time, final JSCallback callback, int retry) {
        Log.d(TAG, "connectWifiWithPassword() called with: ssid = [" + ssid + "], password = [***], time = [" + time + "], callback = [" + callback + "]");

        if (wiseFy == null) {
            wiseFy = new WiseFy.Brains(mWXSDKInstance.getContext())
                    .getSmarts();
        }


        // Saved networks with this SSID (kept in quotes) are enabled with disableOthers set, before
        // the WiseFy connect flow starts.
        List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
        for (WifiConfiguration wifiConfiguration : existingConfigs != null ? existingConfigs : new ArrayList<WifiConfiguration>()) {
            if (("\"" + ssid + "\"").equals(wifiConfiguration.SSID)) {
                Log.d(TAG, "enableNetwork " + ssid);
                mWifiManager.enableNetwork(wifiConfiguration.networkId, true);
            }
        }

        // The previous flow may still be running. Releasing it detaches its JS callback, so its
        // late results are dropped instead of reaching the old caller.
        if (retryConnectCallback != null) {
            //主动取消之前的回调
            retryConnectCallback.release();
        }
        retryConnectCallback = new RetryConnectCallback(callback, ssid, password, time, retry);
        retryConnectCallback.start();
    }

    /**
     * Connects to a network WiseFy can already connect to. It sends -8 without location
     * permission, and 0 at once when already on that network. Otherwise it disconnects first and
     * then connects. Codes: 0 connected, -4 failed, -5 not found, WiseFy's own code on its
     * failure, and -6 or -7 when disconnecting fails.
     */
    @JSMethod
    public void connectWifi(final String wifi, final int time, final JSCallback callback) {
        Log.d(TAG, "connectWifi mWifiManager: " + wifi);

        if (wiseFy == null) {
            wiseFy = new WiseFy.Brains(mWXSDKInstance.getContext())
                    .getSmarts();
        }
        if (ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            final HashMap ret = new HashMap();
            ret.put("code", -8);
            ret.put("msg", "checkSelfPermission fail");
            callback.invoke(ret);
            return;
        }
        final String currentSSID = wiseFy.getCurrentNetwork().getSSID();

        // The current SSID is reported inside quotes, so wifi is wrapped before the comparison.
        if (currentSSID.equals("\"" + wifi + "\"")) {
            final HashMap ret = new HashMap();
            ret.put("code", 0);
            ret.put("msg", "same mWifiManager don't need connect");
            callback.invoke(ret);
            return;
        } else {
            wiseFy.disconnectFromCurrentNetwork(new DisconnectFromCurrentNetworkCallbacks() {
                @Override
                public void disconnectedFromCurrentNetwork() {
                    if (wiseFy == null) {
                        return;
                    }
                    wiseFy.connectToNetwork(wifi, time,
                            new ConnectToNetworkCallbacks() {
                                @Override
                                public void connectedToNetwork() {
                                    final HashMap ret = new HashMap();
                                    ret.put("code", 0);
                                    callback.invoke(ret);
                                }

                                @Override
                                public void failureConnectingToNetwork() {
                                    final HashMap ret = new HashMap();
                                    ret.put("code", -4);
                                    ret.put("msg", "failureConnectingToNetwork");
                                    callback.invoke(ret);
                                }

                                @Override
                                public void networkNotFoundToConnectTo() {
                                    final HashMap ret = new HashMap();
                                    ret.put("code", -5);
                                    ret.put("msg", "networkNotFoundToConnectTo");
                                    callback.invoke(ret);
                                }

                                @Override
                                public void wisefyFailure(int i) {
                                    final HashMap ret = new HashMap();
                                    ret.put("code", i);
                                    callback.invoke(ret);

                                }
                            });
                }

                @Override
                public void failureDisconnectingFromCurrentNetwork() {
                    final HashMap ret = new HashMap();
                    ret.put("code", -6);
                    ret.put("msg", "failureDisconnecting old current network");
                    callback.invoke(ret);
                }

                @Override
                public void wisefyFailure(int i) {
                    final HashMap ret = new HashMap();
                    ret.put("code", -7);
                    ret.put("msg", "failureDisconnecting wisefyFailure");
                    callback.invoke(ret);
                }
            });
        }


    }

    /**
     * Removes the saved network named wifi through WiseFy and reports nothing to JS.
     */
    @JSMethod
    public void removeNetwork(final String wifi) {
        if (wiseFy == null) {
            wiseFy = new WiseFy.Brains(mWXSDKInstance.getContext())
                    .getSmarts();
        }
        wiseFy.removeNetwork(wifi);
    }

    /**
     * Finishes permission requests made with code 223. Only grantResults[0], coarse location,
     * decides the outcome. If granted with GPS on, it calls WeexBaseApp.checkNetworkInfo and
     * reports 0 to both callbacks. If GPS is off, -2 goes to the plain callback and the GPS dialog
     * shows. If denied, nothing is sent here; a pending force callback opens the no-permission
     * dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.v("WifiConnect", "onActivityResult requestCode:" + requestCode + ", permissions:" + permissions + ", grantResults: " + grantResults);
        if (requestCode == 223) {
            final HashMap ret = new HashMap();
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (statusCheck() == true) {
                    ((WeexBaseApp) mWXSDKInstance.getContext().getApplicationContext()).checkNetworkInfo();
                    ret.put("code", 0);
                    doCallback(ret, true);
                } else {
                    ret.put("code", -2);
                    ret.put("msg", "location not open");
                    doCallback(ret, false);
                }


            } else {
                ret.put("code", -1);
                ret.put("msg", "LOCATION_PERMISSION_DENIED");
                if (mPrerequisiteForceCallback != null) {
                    buildAlertMessageNoPermission();
                }
            }
        }
        // If granted, Wi-Fi is switched on and then the same location steps as _checkPrerequisite
        // are followed. If denied, -6 goes only to the plain callback.
        if (requestCode == WIFICHANGE_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (wiseFy == null) {
                    init();
                }
                // 打开wifi
                wiseFy.enableWifi();
                boolean no_permission = (PermissionChecker.checkCallingOrSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED);
                if (no_permission) {
                    // 申请定位权限
                    ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(),
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,},
                            223);
                } else {
                    // 已经有定位权限了, 就不要申请了
                    final HashMap ret1 = new HashMap();

                    if (statusCheck() == true) {
                        ((WeexBaseApp) mWXSDKInstance.getContext().getApplicationContext()).checkNetworkInfo();
                        ret1.put("code", 0);
                        doCallback(ret1, true);
                    } else {
                        ret1.put("code", -2);
                        ret1.put("msg", "location not open");
                        doCallback(ret1, false);
                    }
                }
            } else {
                HashMap ret2 = new HashMap();
                ret2.put("code", -6);
                ret2.put("msg", "mWifiManager not open");
                doCallback(ret2, false);
            }
        }
    }

    /**
     * Reruns the check each time the host Activity resumes, so returning from a settings screen
     * opened by the dialogs answers the pending callbacks. With nothing pending,
     * _checkPrerequisite returns at once.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        _checkPrerequisite(mIsConfigWifi);
    }
}
