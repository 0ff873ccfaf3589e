/*
 * Exposes analytics calls to Weex JavaScript pages. Each method writes a debug log line and
 * forwards its arguments unchanged to a static MobclickAgent method. The error and event methods
 * also pass the context of the Weex instance that owns the module. No state is kept apart from the
 * log tag.
 */
package com.obbetia.weexbase.module.umeng;

import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UMengAnalytics extends WXModule {

  private static final String TAG = "UMengAnalytics";

  @JSMethod
  public void onProfileSignIn(String provider, String ID) {
    MobclickAgent.onProfileSignIn(provider, ID);
    Log.d(TAG, "onProfileSignIn Provider: " + provider + " ID: " + ID);
  }

  @JSMethod
  public void onProfileSignOff() {
    Log.d(TAG, "onProfileSignOff");
    MobclickAgent.onProfileSignOff();
  }

  @JSMethod
  public void setLocation(double latitude, double longitude) {
    Log.d(TAG, "setLocation pageName: " + latitude + " " + longitude);
    MobclickAgent.setLocation(latitude, longitude);
  }

  @JSMethod
  public void reportError(String error) {
    Log.d(TAG, "reportError: " + error);
    MobclickAgent.reportError(mWXSDKInstance.getContext(), error);
  }

  @JSMethod
  public void onEvent(String eventId) {
    Log.d(TAG, "onEvent: " + eventId);
    MobclickAgent.onEvent(mWXSDKInstance.getContext(), eventId);
  }

  @JSMethod
  public void onEventLabel(String eventId, String label) {
    Log.d(TAG, "onEventLabel: " + eventId + " " + label);
    MobclickAgent.onEvent(mWXSDKInstance.getContext(), eventId, label);
  }

  @JSMethod
  public void onEventMap(String eventId, Map<String, String> map) {
    Log.d(TAG, "onEventMap: " + eventId + " " + map);
    MobclickAgent.onEvent(mWXSDKInstance.getContext(), eventId, map);
  }

  /**
   * Unlike onEventMap, this calls onEventValue, so the integer value is recorded together with the
   * attribute map under the same event ID.
   */
  @JSMethod
  public void onEventMapValue(String eventId, Map<String, String> map, int value) {
    Log.d(TAG, "onEventMapValue: " + eventId + " " + map + " " + value);
    MobclickAgent.onEventValue(mWXSDKInstance.getContext(), eventId, map, value);
  }

}
