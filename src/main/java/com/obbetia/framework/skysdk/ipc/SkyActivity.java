/*
 * Base activity that registers itself with SkyApplication as a command listener from onCreate
 * until onDestroy, leaving the command callbacks to subclasses.
 */
package com.obbetia.framework.skysdk.ipc;

import android.app.Activity;
import android.os.Bundle;

public abstract class SkyActivity extends Activity implements SkyApplication.SkyCmdConnectorListener {
	
	@Override
	protected void onDestroy() {
		SkyApplication.removeCmdListener(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SkyApplication.addCmdListener(this);
	}

	@Override
	public abstract byte[] onHandler(String cmdUri, String key, byte[] value);

	@Override
	public abstract void onResult(String cmdUri, String key, byte[] value);

	@Override
	public abstract void onCmdConnectorInit();

	@Override
	public String getCmdClassName() {
		// Identifies the listener by the name of its runtime subclass.
		return this.getClass().getName();
	}
	
}
