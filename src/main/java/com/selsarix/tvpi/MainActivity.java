/*
 * Hosts the smart-screen home fragment in the main container.
 */
package com.selsarix.tvpi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selsarix.tvpi.module.homepager.SmartScreenFragment;
import com.selsarix.tvpilib.R;

/**
 * The main screen: the smart-screen home page.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvpi_main);
        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, so adding it here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, new SmartScreenFragment())
                    .commit();
        }
    }
}
