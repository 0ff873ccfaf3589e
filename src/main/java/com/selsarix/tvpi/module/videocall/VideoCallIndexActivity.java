/*
 * Entry point for video calling that only routes: it opens the contact list when a user is logged
 * in, otherwise the login screen, then finishes at once.
 */
package com.selsarix.tvpi.module.videocall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selsarix.publib.base.BaseActivity;
import com.selsarix.tvpi.module.login.LoginActivity;
import com.selsarix.tvpi.module.login.UserInfoCenter;

public class VideoCallIndexActivity extends BaseActivity {
    private static final String TAG = VideoCallIndexActivity.class.getSimpleName();

    public static void start(Context context) {
        Intent intent = new Intent(context, VideoCallIndexActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        if (UserInfoCenter.getInstance().isLogin()) {
            ContactsListActivity.start(this);
        } else {
            LoginActivity.start(this);
        }
        // Finishing right away keeps this routing screen out of the back stack, so Back from the
        // next screen skips it.
        finish();
    }
}
