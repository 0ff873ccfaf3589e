/*
 * Holds process-wide VIP-related state as a single enum instance: a VIP flag, a focus-looping
 * flag, a duration value and cached product info. A product-info request is answered at once from
 * the cache when the cache is non-empty. Otherwise it starts a service with the CHECK_VIP_INFO
 * action and queues the listener until callResultVipProductInfo delivers a reply. VIP-state
 * listeners are kept in a separate list and are told of changes only when notifyVipChange is
 * called.
 */
package com.elraro.media.api;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obbetia.framework.skysdk.ipc.SkyContext;

import java.util.ArrayList;
import java.util.List;

public enum SkyMovieGlobalState {
	INSTANCE;
	
	private static final String TAG="GlobalVipSate";
	private boolean isVip;
	private boolean LoopFocus;
	/**
	 * An empty string counts as a cache miss in getVipProuctInfo, so a stored empty result makes
	 * the next call ask again.
	 */
	private String allProductInfo="";//所有的产品信息，向vip模块请求
	private long durTime;
	private List<VipSateChangeListener> mVipSateChangeListeners;
	private List<VipInfoResultListener> productInfoListenerList;
	
	private SkyMovieGlobalState(){
		mVipSateChangeListeners = new ArrayList<VipSateChangeListener>();
		productInfoListenerList = new ArrayList<SkyMovieGlobalState.VipInfoResultListener>();
		
		isVip = false;
		LoopFocus = false;
		durTime=0;
	}
	
	public boolean isLoopFocus() {
		return LoopFocus;
	}

	public void setLoopFocus(boolean loopFocus) {
		LoopFocus = loopFocus;
	}
	
	public void getVipProuctInfo(String tag, VipInfoResultListener listener){
		Log.i(TAG, "getVipProuctInfofrom -> "+tag+"; "+listener+";");
		if(!TextUtils.isEmpty(allProductInfo)){
			if(listener != null){
				Log.i(TAG, "getVipProuctInfo result = "+allProductInfo);
				listener.callResultVipInfo(0, "", allProductInfo);
			}
		}else{
			// On each miss the service is started again and the listener is queued. Several
			// callers before one reply each send a request and all receive the first reply that
			// arrives.
			Intent intent = new Intent("movie.cmd.CHECK_VIP_INFO");
			intent.setPackage(SkyContext.getContext().getPackageName());
			SkyContext.getContext().startService(intent);
			productInfoListenerList.add(listener);
		}
	}
	
	public void refreshVipProductInfo(String result){
		allProductInfo = result;
	}
	
	/**
	 * The cache is replaced only on code 0. A failure still reaches every queued listener but
	 * leaves the cache as it was. For example, code 1 with an empty cache sends code 1 to the
	 * listeners, and the next request starts the service again.
	 */
	public void callResultVipProductInfo(int code, String msg, String result){
		if(code == 0){//成功
			allProductInfo = result;
		}
		if(productInfoListenerList.size()>0){
			// The loop walks a copy, so changes to the queue made during a callback do not disturb
			// the iteration. Each listener is removed after its call, which gives it one reply per
			// queued request.
			final List<VipInfoResultListener> cloneList = new ArrayList<VipInfoResultListener>(productInfoListenerList);
			for(VipInfoResultListener listener : cloneList){
				if(listener != null){
					Log.i(TAG, "getVipProuctInfo result = "+result);
					listener.callResultVipInfo(code, msg, result);
					if(productInfoListenerList != null && productInfoListenerList.contains(listener)){
						productInfoListenerList.remove(listener);
					}
				}
			}
		}
	}
	
	public void setVipSateChangeListener(VipSateChangeListener listener){
		synchronized (mVipSateChangeListeners) {
			// Duplicate registrations are ignored, so each listener is called once per
			// notifyVipChange.
			if(!mVipSateChangeListeners.contains(listener)){
				mVipSateChangeListeners.add(listener);
			}
		}
	}
	
	public void removieListener(VipSateChangeListener listener){
		synchronized (mVipSateChangeListeners) {
			if(mVipSateChangeListeners.contains(listener)){
				mVipSateChangeListeners.remove(listener);
			}
		}
	}
		
	public List<VipSateChangeListener> getmVipSateChangeListeners()
	{
		return mVipSateChangeListeners;
	}
	
	public void setVip(boolean isvip){
		Log.d("ccapi","SkyMovieGlobalState  is vip  :  " + isvip );
		isVip = isvip;
	}
	
	public boolean isVip(){
		Log.d("ccapi","SkyMovieGlobalState  return   is vip  :  " + isVip );
		return isVip;
	}
	
	public void setDurTime(long time){
		this.durTime=time;
		Log.d("ccapi","SkyMovieGlobalState durTime  :  " + time);
	}
	
	public long getDurTime(){
		Log.d("ccapi","SkyMovieGlobalState durTime  :  " + durTime);
		return durTime;
	}
	
	/**
	 * setVip does not call this, so callers must notify after changing state themselves. The copy
	 * is taken under the lock, and callbacks run outside it.
	 */
	public void notifyVipChange(){
		if(mVipSateChangeListeners.size() > 0){
			//将集合clone出来，这样遍历时添加、移除就不影响集合了
			final List<VipSateChangeListener> cloneList;
			synchronized (mVipSateChangeListeners) {
				cloneList = new ArrayList<VipSateChangeListener>(mVipSateChangeListeners);
			}
			for(VipSateChangeListener listener : cloneList){
				if(listener != null){
					listener.setVipStateChange();
				}
			}
		}
	}
	
	public interface VipInfoResultListener{
		public void callResultVipInfo(int code, String msg, String result);
	}
	
	public interface VipSateChangeListener{
		public void setVipStateChange();
	}
}
