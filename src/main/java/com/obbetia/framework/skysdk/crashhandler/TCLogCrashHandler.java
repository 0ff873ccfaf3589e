/*
 * Installs itself as the default uncaught-exception handler and remembers the previous one. On a
 * crash it captures the stack trace as text, hands it to CrashHandlerUtils and notifies an
 * optional listener. It then either forwards to the previous handler or logs and kills the process
 * via goFlashback. active must be called with a non-null context before crashes are handled;
 * deactive puts the previous handler back.
 */
package com.obbetia.framework.skysdk.crashhandler;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TCLogCrashHandler implements UncaughtExceptionHandler {
	private Context mContext = null;
	private UncaughtExceptionHandler defaultHandler = null;
	private final String TAG = "TCLogCrash";
	private boolean isActived = false;
	
	public interface UserCrashListener {
		public void onCrash();
	}
	/**
	 * Held weakly, so registering a listener does not keep it alive; once it is collected, onCrash
	 * is skipped.
	 */
	private WeakReference<UserCrashListener> userListener = null;
	
	public void setCrashListener(UserCrashListener listener) {
		this.userListener = new WeakReference<UserCrashListener>(listener);
	}
	
	/**
	 * Marker interface: a previous handler that implements it always receives the crash, whatever
	 * showExceptionUI returns.
	 */
	public interface UserHandlerListener{}
	
	public TCLogCrashHandler() {
		Log.i(TAG, "new LogCrashHandler");
	}
	
	public void active(Context context) {
		// Repeated active calls are no-ops. isActived becomes true even with a null context; then
		// no handler is installed and later calls to active return here.
		if (isActived) {
			return;
		}
		isActived = true;
		if (context != null) {
			mContext = context;
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}
	
	public void deactive() {
		if (isActived) {
			isActived = false;
			// Restores only when a previous handler existed; otherwise this instance stays
			// installed but inactive, so its uncaughtException just logs.
			if (defaultHandler != null){
				Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
			}
			mContext = null;
		}
	}
	
	public String getName(){
		return (mContext == null ? "NULL" : mContext.getClass().getName());
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.i(TAG, "occur uncaughtException");

		if(isActived){
			handleException(thread, ex);
			
                // Decision order: with no previous handler the process is killed; a previous
                // handler marked UserHandlerListener, or enabled exception UI, gets the crash
                // forwarded; otherwise goFlashback logs and kills.
                if(defaultHandler == null){
			
                    CrashHandlerUtils.goFlashback(mContext);
                }else if(
                defaultHandler instanceof UserHandlerListener|| CrashHandlerUtils.showExceptionUI()
        ){
			defaultHandler.uncaughtException(thread, ex);
		}else{
			
			CrashHandlerUtils.goFlashback(mContext);
		}
		}else{
			Log.i(TAG, "isActived is false.");
		}
	}
	
	/**
	 * Returns false without recording anything when thread or throwable is null; uncaughtException
	 * ignores the return value.
	 */
	private boolean handleException(Thread thread, Throwable ex) {
		if(thread == null || ex == null){
			Log.i(TAG, "handleException but. thread == null || ex == null, retutn false");
			return false;
		}
		
		submitCrashLog(ex);

		if (this.userListener != null 
				&& userListener.get() != null) {
			userListener.get().onCrash();
		}
		return true;
	}

	private void submitCrashLog(Throwable ex) {
		if(mContext == null) {
			Log.i(TAG, "an error accurs: TCLogCrashHandler not activate!");
			return;
		}
		
		try {
			StringBuffer sb = new StringBuffer();
			StringWriter writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);
			// Prints the stack trace into a StringWriter to obtain it as text.
			ex.printStackTrace(pw);
			sb.append(writer.toString());
			//去除crashmsg日志中的随机字符串
			String msg = sb.toString();
			// Replaces "@" followed by a non-space run that ends in whitespace, '|', ')', ']', '}'
			// or '>' with "@Address@"; for example "Foo@1a2b3c}" becomes "Foo@Address@".
			String cleanMsg = msg.replaceAll("@[^\\s]+[\\s||\\)||\\]||\\}\\>]", "@Address@");
			// The uncleaned text is stored, and that is what goFlashback later logs.
			CrashHandlerUtils.setExceptionString(msg);
			HashMap<String,String> properties = new HashMap<String, String>();
	        properties.put("crashmsg",cleanMsg);
	        
		} catch (Exception e) {
			Log.i(TAG, "an error accurs when save SkyLogger : " + e.toString());
			e.printStackTrace();
		}
	}
}
