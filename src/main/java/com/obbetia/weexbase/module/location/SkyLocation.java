/*
 * Exposes location lookups to Weex scripts: init stores the script callbacks and builds one
 * LocationUtils wired to the inner AddressCallback, and requestLocation forwards requests to it.
 * Each Address that the helper reports is wrapped in a map and pushed to the stored success
 * callback. init must run before requestLocation does anything.
 */
package com.obbetia.weexbase.module.location;

import android.location.Address;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class SkyLocation extends WXModule {

  private LocationUtils mLocation;
  private JSCallback mErrorJSCallback;
  private JSCallback mJSCallback;

  /**
   * Updates are dropped when no callback is stored, as after destroy. Keep-alive invocation lets
   * the same script callback receive every later update.
   */
  private AddressCallback mListener = new AddressCallback(){
    @Override
    public void onAddressUpdate(Address address) {
      if (mJSCallback == null)
        return;

      Map<String,Object> response = new HashMap<String, Object>();
      response.put("type","Android");
      response.put("location",address);
      mJSCallback.invokeAndKeepAlive(response);
    }
  };

  @JSMethod
  public void init(JSCallback jsCallback, JSCallback errCallback){
    if (jsCallback == null) {
      return;
    }
    mErrorJSCallback = errCallback;
    mJSCallback = jsCallback;
    // Only the first init builds the helper; later calls just swap the stored callbacks.
    if (mLocation == null){
      mLocation = new LocationUtils();
      mLocation.init(mWXSDKInstance.getContext().getApplicationContext(),mListener);
    }
  }


  @JSMethod
  public void requestLocation(boolean open){
    if (mLocation == null){
      return;
    }
    mLocation.requestLocation(open);
  }

  @JSMethod
  public void destroy(){
    if (mLocation != null){
      mLocation.release();
    }
    mJSCallback = null;
  }

}
