/*
 * Ties the screen mirroring to the activity's lifetime. onCreate sends START_REVERSE and onDestroy
 * sends STOP_REVERSE, each with a freshly created ReverseScreenParams serialized to JSON.
 */
package com.selsarix.tvpi.module.reversescreen;

import android.os.Bundle;

import com.selsarix.publib.base.BaseActionBarActivity;
import com.selsarix.smartscreen.connect.SSConnectManager;
import com.selsarix.smartscreen.data.channel.ReverseScreenParams;
import com.selsarix.tvpilib.R;

/**
 * Sync screen: while it is open the TV shows its picture on the phone.
 */
public class ReverseScreenActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reverse_screen);
        setTitle(R.string.reverse_screen_title);
        SSConnectManager.getInstance().sendCmd(ReverseScreenParams.CMD.START_REVERSE.name(), new ReverseScreenParams().toJson());
    }

    @Override
    protected void onDestroy() {
        // The stop command is sent before super.onDestroy, while the activity is still intact.
        SSConnectManager.getInstance().sendCmd(ReverseScreenParams.CMD.STOP_REVERSE.name(), new ReverseScreenParams().toJson());
        super.onDestroy();
    }
}
