/*
 * Holds the application context globally for the IPC classes; SkyCmdProcessInstance sets it.
 */
package com.obbetia.framework.skysdk.ipc;

import android.content.Context;

public class SkyContext {

	public static Context context;
	public static void setContext(Context c)
	{
		context = c.getApplicationContext();
	}
	
	public static Context getContext()
	{
		return context;
	}
}
