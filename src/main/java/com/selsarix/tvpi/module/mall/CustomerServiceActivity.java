/*
 * Shows the mall's customer service screen and opens the phone dialer with its hotline number on a
 * tap.
 */
package com.selsarix.tvpi.module.mall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.selsarix.publib.base.BaseActivity;
import com.selsarix.tvpilib.R;

/**
 * The mall's customer service: its hotline, dialled on a tap.
 */
public class CustomerServiceActivity extends BaseActivity {

    public static void start(Context context) {
        // Unlike LoginActivity.start, no NEW_TASK flag is added, so callers pass an Activity
        // context.
        context.startActivity(new Intent(context, CustomerServiceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        findViewById(R.id.bt_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the number into the dialer. The user still places the
                // call, so no call permission is needed.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.mall_service_phone))));
            }
        });
    }
}
