package com.selsarix.tvpi.module.screenshot;

import android.os.Bundle;

import com.selsarix.publib.base.BaseActionBarActivity;
import com.selsarix.tvpilib.R;

/**
 * The TV screenshot page, opened while the screenshot command goes to the TV.
 */
public class ScreenShotActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_shot);
        setTitle(R.string.screen_shot_title);
    }
}
