/*
 * Shows a splash layout, logs the incoming intent, and two seconds later opens the configured
 * launch URL as an ACTION_VIEW intent handled inside this app, then closes itself.
 */
package com.obbetia.smartsystem.vhome;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;

import com.alibaba.weex.commons.util.AppConfig;

public class SplashActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        Bundle bundle = intent.getExtras();
        System.out.println("SplashActivity onCreate intent:" + intent);
        System.out.println("SplashActivity onCreate bundle:" + (bundle == null ? "" : bundle.toString()));
        System.out.println("SplashActivity onCreate uri:" + uri);
        // The Handler posts to the main looper because onCreate runs there; if AppConfig returns
        // no launch URL, the runnable does nothing and the splash stays open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String launchUrl;
                launchUrl = AppConfig.getLaunchUrl();
                if (!TextUtils.isEmpty(launchUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String scheme = Uri.parse(launchUrl).getScheme();
                    StringBuilder url = new StringBuilder();
                    if (TextUtils.equals("file", scheme)) {
                        intent.putExtra("isLocal", true);
                    } else if (!TextUtils.equals("http", scheme) && !TextUtils.equals("https", scheme)) {
                        url.append("http:");
                    }
                    url.append(launchUrl);
                    intent.setData(Uri.parse(url.toString()));
                    // The custom category and setPackage limit resolution to activities in this
                    // app that declare this category.
                    intent.addCategory("com.obbetia.vhome.android.intent.category.WEEX");
                    intent.setPackage(getPackageName());
                    intent.putExtra("transparent", false);
                    startActivity(intent);
                    // finish removes the splash from the back stack, so pressing back on the
                    // launched page does not return to it.
                    finish();
                }
            }
        }, 2000);
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
