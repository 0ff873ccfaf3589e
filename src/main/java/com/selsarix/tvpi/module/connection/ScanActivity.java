package com.selsarix.tvpi.module.connection;

import android.content.Context;
import android.content.Intent;

import com.selsarix.publib.connect.IdConnectActivity2;

/**
 * The screen that binds and connects a TV by its QR code or typed active ID.
 */
public class ScanActivity extends IdConnectActivity2 {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ScanActivity.class));
    }
}
