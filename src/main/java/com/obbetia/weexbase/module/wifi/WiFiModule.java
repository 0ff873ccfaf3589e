/*
 * Gives Weex JavaScript pages control of Android Wi-Fi. They can list and scan networks, connect,
 * read details of the current connection, bind the process to Wi-Fi and check the location
 * prerequisites that scanning depends on. init must run first, because it fills the shared wifi
 * and mContext fields that most methods read; release clears them again. Scans started by
 * searchForSSIDs or reScanAndLoadWifiList answer through a one-shot WifiReceiver.
 * checkPrerequisite may finish later in onRequestPermissionsResult, passing its callback through
 * mPrerequisiteCallback. Results go back through JSCallback, mostly as maps with a numeric "code".
 */
package com.obbetia.weexbase.module.wifi;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.isupatches.wisefy.WiseFy;
import com.isupatches.wisefy.callbacks.ConnectToNetworkCallbacks;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WiFiModule extends WXModule {

  /**
   * Ties the runtime permission request in checkPrerequisite to its answer in
   * onRequestPermissionsResult; the two places must use the same value.
   */
  public static final int LOCATION_PERMISSION_REQUEST_CODE = 223;
  private static final String TAG = "WiFiModule";
  private WifiManager wifi;
  private Context mContext;
  /**
   * Holds the callback of a location permission request that is still pending. It is cleared once
   * answered, and a second request before the answer replaces it.
   */
  private JSCallback mPrerequisiteCallback = null;
  /**
   * The Wi-Fi network request still waiting for onAvailable, if any. A new forceWifiUsage(true)
   * replaces it.
   */
  private ConnectivityManager.NetworkCallback mWifiCallback = null;

  @JSMethod
  public void init() {

    mContext = mWXSDKInstance.getContext();
    wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

  }

  @JSMethod
  public void release() {

    wifi = null;
    mContext = null;
  }

  /**
   * Reads the last cached scan results and starts no new scan. Entries with an empty SSID are
   * skipped. The list is sent as its toString() text, not as structured data. Any exception,
   * including the one thrown when init has not run and wifi is null, goes to errorJSCallback with
   * its message.
   */
  @JSMethod
  public void loadWifiList(JSCallback successJSCallback, JSCallback errorJSCallback) {

    try {
      List<ScanResult> scanResults = wifi.getScanResults();
      List<HashMap<String, Object>> hashMapList = new ArrayList<>();

      for (ScanResult scanResult : scanResults) {

        HashMap<String, Object> hashMap = new HashMap<>();

        if (!scanResult.SSID.equals("")) {

          hashMap.put("SSID", scanResult.SSID);
          hashMap.put("BSSID", scanResult.BSSID);
          hashMap.put("capabilities", scanResult.capabilities);
          hashMap.put("frequency", scanResult.frequency);
          hashMap.put("level", scanResult.level);

          if (Build.VERSION.SDK_INT >= 17) {

            hashMap.put("timestamp", scanResult.timestamp);

          } else {
            hashMap.put("timestamp", 0);
          }

          hashMapList.add(hashMap);
        }
      }

      successJSCallback.invoke(hashMapList.toString());

    } catch (Exception e) {

      errorJSCallback.invoke(e.getMessage());
    }
  }

  /**
   * With true, asks for a Wi-Fi network and binds the whole process to it once one is available.
   * With false, removes any such binding. Below API 21 it does nothing.
   */
  @JSMethod
  public void forceWifiUsage(boolean useWifi) {

    if (useWifi) {

      if (Build.VERSION.SDK_INT >= 21) {

        boolean permission = false;

        if (Build.VERSION.SDK_INT >= 23) {
          permission = Settings.System.canWrite(mContext);

          // Without the write-settings permission, this opens the system screen to grant it and
          // returns without requesting a network; the page has to call again after the grant.
          if (!permission) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + mContext.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
          }

        }

        if ((Build.VERSION.SDK_INT >= 23 && permission) || (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23)) {

          ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
          NetworkRequest.Builder builder = new NetworkRequest.Builder();
          builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
          NetworkRequest request = builder.build();

          // Withdraws an earlier request that has not fired yet, so two callbacks never race to
          // bind. An IllegalArgumentException here means the callback was no longer registered.
          if (mWifiCallback != null) {
            try {
              manager.unregisterNetworkCallback(mWifiCallback);
            } catch (IllegalArgumentException e) {
              Log.w(TAG, "network callback already unregistered");
            }
          }
          mWifiCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
              if (Build.VERSION.SDK_INT >= 23) {
                manager.bindProcessToNetwork(network);
              } else {
                ConnectivityManager.setProcessDefaultNetwork(network);
              }
              // Unregisters right after binding so the bind happens once. The field is cleared
              // only if it still points to this callback, so a newer request stored there is not
              // lost.
              manager.unregisterNetworkCallback(this);
              if (mWifiCallback == this) {
                mWifiCallback = null;
              }
            }
          };
          manager.requestNetwork(request, mWifiCallback);
        }
      }

    } else {

      if (Build.VERSION.SDK_INT >= 23) {

        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        manager.bindProcessToNetwork(null);

      } else if (Build.VERSION.SDK_INT >= 21) {

        ConnectivityManager.setProcessDefaultNetwork(null);
      }

    }
  }

  @JSMethod
  public void isEnabled(JSCallback jsCallback) {

    jsCallback.invoke(wifi.isWifiEnabled());

  }

  @JSMethod
  public void setEnabled(Boolean enabled) {

    wifi.setWifiEnabled(enabled);

  }

  /**
   * Looks through the cached scan results for the exact SSID and calls connectTo on every match;
   * when several access points share the SSID, the last one decides the result. The answer is
   * false when nothing matches.
   */
  @JSMethod
  public void findAndConnect(String SSID, String password, JSCallback jsCallback) {

    List<ScanResult> scanResults = wifi.getScanResults();
    Boolean bResult = false;
    for (ScanResult result : scanResults) {

      if (SSID.equals("" + result.SSID)) {

        bResult = connectTo(result, password, SSID);
      }
    }

    jsCallback.invoke(bResult);
  }

  /**
   * The pattern is a Java regular expression that must match the whole SSID, because WifiReceiver
   * uses String.matches. For example, "Office.*" accepts "Office-5G" but not "MyOffice".
   */
  @JSMethod
  public void searchForSSIDs(String pattern, JSCallback jsCallback) {

    WifiReceiver receiverWifi = new WifiReceiver(wifi, jsCallback, pattern);
    mContext.registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    wifi.startScan();

  }

  @JSMethod
  public void connectionStatus(JSCallback jsCallback) {

    ConnectivityManager connectionManager = (ConnectivityManager) mWXSDKInstance.getContext()
      .
        getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo mWifi = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

    if (mWifi.isConnected()) {
      jsCallback.invoke(true);
    } else {
      jsCallback.invoke(false);
    }
  }

  /**
   * The page receives a map whose "code" is 0 when connected, -2 when connecting failed, -3 when
   * the network was not found, or the reason number WiseFy reports on its own failure.
   */
  @JSMethod
  public void connectWifi(String ssid, int wifipassword, JSCallback jsCallback) {
    Log.d("WifiConnect", "connectWifi wifi: " + ssid);

    WiseFy wiseFy = new WiseFy.Brains(mWXSDKInstance.getContext()).getSmarts();
    wiseFy.connectToNetwork(ssid, wifipassword, new ConnectToNetworkCallbacks() {
      @Override
      public void wisefyFailure(int failureReason) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("code", failureReason);
        jsCallback.invoke(result);
      }

      @Override
      public void connectedToNetwork() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("code", 0);
        jsCallback.invoke(result);
      }

      @Override
      public void failureConnectingToNetwork() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("code", -2);
        jsCallback.invoke(result);
      }

      @Override
      public void networkNotFoundToConnectTo() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("code", -3);
        jsCallback.invoke(result);
      }
    });

  }

  /**
   * Builds a configuration with the quoted SSID and key and picks the security type from the
   * capabilities text. It adds the network unless one is already saved, then disconnects and
   * enables it. It returns true once all these calls succeed, without waiting for the connection
   * to finish.
   */
  public Boolean connectTo(ScanResult scanResult, String password, String SSID) {

    WifiConfiguration wifiConfig = new WifiConfiguration();

    wifiConfig.allowedAuthAlgorithms.clear();
    wifiConfig.allowedGroupCiphers.clear();
    wifiConfig.allowedKeyManagement.clear();
    wifiConfig.allowedPairwiseCiphers.clear();
    wifiConfig.allowedProtocols.clear();

    wifiConfig.SSID = String.format("\"%s\"", SSID);
    wifiConfig.preSharedKey = String.format("\"%s\"", password);

    // Drops any saved network with this SSID first, so the new key and security settings take
    // effect instead of the old ones.
    WifiConfiguration configuration = IsExist(SSID);
    if (configuration != null) {
      wifi.removeNetwork(configuration.networkId);
    }

    String capabilities = scanResult.capabilities;
    // A plain contains test, so "[WPA2-PSK-CCMP][ESS]" lands here because it contains "WPA".
    // "[WEP][ESS]" takes the WEP branch, and "[ESS]" falls through to an open network.
    if (capabilities.contains("WPA") || capabilities.contains("WPA2") || capabilities.contains("WPA/WPA2 PSK")) {

      wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
      wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
      wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
      wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
      wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
      wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
      wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
      wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
      wifiConfig.status = WifiConfiguration.Status.ENABLED;

    } else if (capabilities.contains("WEP")) {

      wifiConfig.wepKeys[0] = "\"" + password + "\"";
      wifiConfig.wepTxKeyIndex = 0;
      wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
      wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
      wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
      wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);

    } else {

      wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
    }

    // Reuse an already configured network with the same SSID if there is one
    int netId = -1;
    List<WifiConfiguration> list = wifi.getConfiguredNetworks();

    // Both sides are quoted the same way, for example "\"Home\"". A match is found here only if
    // the removeNetwork call above left the entry in place; the saved entry then replaces the new
    // configuration.
    for (WifiConfiguration existing : list != null ? list : new ArrayList<WifiConfiguration>()) {

      if (existing.SSID.equals(wifiConfig.SSID)) {

        netId = existing.networkId;
        wifiConfig = existing;
      }
    }

    if (netId == -1) {

      netId = wifi.addNetwork(wifiConfig);
      wifi.saveConfiguration();
    }

    if (netId == -1) {

      Log.w(TAG, "connectTo added fail ");
      return false;
    }

    // If disconnect fails, enableNetwork is never called. Passing true to enableNetwork disables
    // the other saved networks so the device joins this one.
    boolean result = wifi.disconnect();
    if (!result) {

      Log.w(TAG, "connectTo disconnect fail ");
      return false;

    } else {

      result = wifi.enableNetwork(netId, true);

      if (!result) {

        Log.w(TAG, "connectTo enableNetwork fail ");
        return false;
      }
    }
    return true;
  }

  @JSMethod
  public void disconnect() {

    wifi.disconnect();
  }

  @JSMethod
  public void getSSID(JSCallback jsCallback) {

    WifiInfo info = wifi.getConnectionInfo();

    String SSID = info.getSSID();

    // The system quotes SSIDs it can decode as text, so "\"Home\"" becomes Home; any other value
    // is returned unchanged.
    if (SSID.startsWith("\"") && SSID.endsWith("\"")) {

      SSID = SSID.substring(1, SSID.length() - 1);
    }

    jsCallback.invoke(SSID);
  }

  @JSMethod
  public void getBSSID(JSCallback jsCallback) {

    WifiInfo info = wifi.getConnectionInfo();
    String BSSID = info.getBSSID();
    jsCallback.invoke(BSSID == null ? null : BSSID.toUpperCase());

  }

  @JSMethod
  public void getCurrentSignalStrength(JSCallback jsCallback) {

    WifiInfo info = wifi.getConnectionInfo();
    int currentSignalStrength = info.getRssi();
    jsCallback.invoke(currentSignalStrength);

  }

  @JSMethod
  public void getFrequency(JSCallback jsCallback) {

    WifiInfo info = wifi.getConnectionInfo();

    int frequency;
    if (Build.VERSION.SDK_INT >= 21) {
      frequency = info.getFrequency();
    } else {
      frequency = 0;
    }

    jsCallback.invoke(frequency);

  }

  @JSMethod
  public void getIP(JSCallback jsCallback) {

    WifiInfo info = wifi.getConnectionInfo();
    int ip = info.getIpAddress();
    jsCallback.invoke(longToIP(ip));

  }

  /**
   * Removes only the first saved network whose quoted SSID matches, then saves and answers true.
   * It answers false when none matches or the system returns no list.
   */
  @JSMethod
  public void isRemoveWifiNetwork(String SSID, JSCallback jsCallback) {

    List<WifiConfiguration> list = wifi.getConfiguredNetworks();

    for (WifiConfiguration config : list != null ? list : new ArrayList<WifiConfiguration>()) {

      if (config.SSID.equals("\"" + SSID + "\"")) {

        wifi.removeNetwork(config.networkId);
        wifi.saveConfiguration();
        jsCallback.invoke(true);
        return;
      }
    }

    jsCallback.invoke(false);
  }

  @JSMethod
  public void reScanAndLoadWifiList(JSCallback jsCallback) {

    WifiReceiver receiverWifi = new WifiReceiver(wifi, jsCallback, null);
    mContext.registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    wifi.startScan();

  }

  @JSMethod
  public void getDhcpServerAddress(JSCallback jsCallback) {

    DhcpInfo info = wifi.getDhcpInfo();
    int ip = info.serverAddress;
    jsCallback.invoke(longToIP(ip));

  }

  // Converts an IPv4 address stored lowest byte first into dotted notation
  public static String longToIP(int longIp) {

    StringBuffer sb = new StringBuffer("");
    String[] strip = new String[4];
    strip[3] = String.valueOf((longIp >>> 24));
    strip[2] = String.valueOf((longIp & 0x00FFFFFF) >>> 16);
    strip[1] = String.valueOf((longIp & 0x0000FFFF) >>> 8);
    strip[0] = String.valueOf((longIp & 0x000000FF));

    sb.append(strip[0]).append(".").append(strip[1]).append(".").append(strip[2]).append(".").append(strip[3]);
    return sb.toString();
  }

  /**
   * Compares against the quoted form that saved configurations use, and returns the first match or
   * null.
   */
  private WifiConfiguration IsExist(String SSID) {

    List<WifiConfiguration> existingConfigs = wifi.getConfiguredNetworks();

    for (WifiConfiguration existingConfig : existingConfigs != null ? existingConfigs : new ArrayList<WifiConfiguration>()) {

      if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
        return existingConfig;
      }
    }
    return null;
  }


  /**
   * The answer's "code" is 1 below API 23, where no runtime check happens. It is 0 when permission
   * is granted and the GPS provider is on, and -2 when GPS is off. It is -1 from
   * onRequestPermissionsResult when permission is denied. The request path needs the instance
   * context to be an Activity.
   */
  @JSMethod
  public void checkPrerequisite(JSCallback callback) {
    Log.d("WifiConnect", "checkPrerequisite: ");
    boolean isLocationDenied = false;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

      isLocationDenied = PermissionChecker.checkCallingOrSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;

      if (isLocationDenied) {
        mPrerequisiteCallback = callback;
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
        ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), permissions, LOCATION_PERMISSION_REQUEST_CODE);
      } else {
        HashMap<String, Object> result = new HashMap<>();
        if (statusCheck()) {
          result.put("code", 0);
        } else {
          result.put("code", -2);
          result.put("msg", "location not open");
        }
        callback.invoke(result);
      }
    } else {
      HashMap<String, Object> result = new HashMap<>();
      result.put("code", 1);
      callback.invoke(result);

    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Log.v("WifiConnect", "onActivityResult requestCode:" + requestCode + ", permissions:" + permissions + ", grantResults: " + grantResults);
    if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
      HashMap<String, Object> result = new HashMap<>();
      // An empty grantResults array is treated as a denial.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        if (statusCheck()) {
          result.put("code", 0);
        } else {
          result.put("code", -2);
          result.put("msg", "location not open");
        }
      } else {
        result.put("code", -1);
        result.put("msg", "LOCATION_PERMISSION_DENIED");
      }
      if (mPrerequisiteCallback != null) {
        mPrerequisiteCallback.invoke(result);
        mPrerequisiteCallback = null;
      }
    }
  }

  /**
   * Checks only the GPS provider. When that provider is off, the dialog opens as a side effect
   * before false is returned.
   */
  private boolean statusCheck() {
    final LocationManager manager = (LocationManager) mWXSDKInstance.getContext().getSystemService(Context.LOCATION_SERVICE);

    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

      buildAlertMessageNoGps();
      return false;
    }
    return true;
  }

  private void buildAlertMessageNoGps() {
    // The dialog cannot be dismissed by tapping outside it. The positive button opens the system
    // location settings, and the negative button just closes the dialog.
    final AlertDialog.Builder builder = new AlertDialog.Builder(mWXSDKInstance.getContext());
    builder.setMessage("打开定位以提高配置成功率")
      .setCancelable(false)
      .setPositiveButton("好的", new DialogInterface.OnClickListener() {
        public void onClick(final DialogInterface dialog, final int id) {
          mWXSDKInstance.getContext().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
      })
      .setNegativeButton("取消", new DialogInterface.OnClickListener() {
        public void onClick(final DialogInterface dialog, final int id) {
          dialog.cancel();
        }
      });
    final AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * A one-shot listener for scan results; each scan request registers a fresh instance with its
   * own callback and filter.
   */
  class WifiReceiver extends BroadcastReceiver {

    private WifiManager wifi;

    private JSCallback successJSCallback;
    private JSCallback errorJSCallback;

    private String filter;

    public WifiReceiver(WifiManager wifiManager, JSCallback callback, String pattern) {

      this.successJSCallback = callback;
      this.wifi = wifiManager;
      this.filter = pattern;
    }

    public void onReceive(Context context, Intent intent) {

      // Unregisters first so the receiver answers only the first broadcast after its scan and is
      // not left registered.
      context.unregisterReceiver(this);

      HashMap<String, Object> resultMap = new HashMap<>();
      List<ScanResult> scanResults = wifi.getScanResults();
      List<HashMap<String, Object>> hashMapList = new ArrayList<>();

      int count = 0;

      for (ScanResult scanResult : scanResults) {

        HashMap<String, Object> hashMap = new HashMap<>();

        if (!scanResult.SSID.equals("") && (this.filter == null || scanResult.SSID.matches(this.filter))) {

          hashMap.put("SSID", scanResult.SSID);
          hashMap.put("BSSID", scanResult.BSSID);
          hashMap.put("capabilities", scanResult.capabilities);
          hashMap.put("frequency", scanResult.frequency);
          hashMap.put("level", scanResult.level);

          if (Build.VERSION.SDK_INT >= 17) {
            hashMap.put("timestamp", scanResult.timestamp);
          } else {
            hashMap.put("timestamp", 0);
          }

          hashMapList.add(hashMap);
          count = count + 1;
        }
      }

      // "code" holds the number of entries kept after the empty-SSID and pattern checks, so 0
      // means none matched.
      resultMap.put("code", count);
      resultMap.put("ssids", hashMapList);
      this.successJSCallback.invoke(resultMap);
    }
  }
}
