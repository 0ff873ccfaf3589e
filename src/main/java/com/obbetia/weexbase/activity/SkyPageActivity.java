/*
 * Hosts a single FragmentWeexImp in R.id.container and returns it as the page interface the
 * framework asks for. The fragment gets the launching intent's extras as arguments. After
 * recreation, the fragment restored by the fragment manager is reused instead of a new one.
 */
package com.obbetia.weexbase.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.jaltero.framework.R;
import app.jaltero.framework.extend.interfaces.PageGetterInterface;
import app.jaltero.framework.extend.interfaces.PageInterface;

import com.obbetia.weexbase.fragment.FragmentWeexImp;

public class SkyPageActivity extends AppCompatActivity implements PageGetterInterface {
    private static final String TAG = "SkyPageActivity";
    private String mPageName;
    private FragmentWeexImp mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        super.onCreate(savedInstanceState);

        // The page name comes from the pageName extra when the field is not already set.
        if (mPageName == null || mPageName.equals("")) {
            mPageName = intent.getStringExtra("pageName");
        }

        if (savedInstanceState != null) {
            // After recreation, use the fragment that the fragment manager restored.
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container);
            if (restored instanceof FragmentWeexImp) {
                mFragment = (FragmentWeexImp) restored;
            }
        }

        // Reached on first creation, or after recreation if no FragmentWeexImp was found in the
        // container.
        if (mFragment == null) {
            mFragment = FragmentWeexImp.newInstance();
            mFragment.setArguments(intent.getExtras());
        }

        setContentView(R.layout.sky_page_activity);
        // Added only on first creation, since after recreation the manager has already re-attached
        // the restored fragment; commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, mFragment)
                    .commitNow();
        }
    }

    @Override
    public PageInterface getPageInterface() {
        // If this is called before onCreate, it builds the fragment early and onCreate then reuses
        // it rather than making another.
        if (mFragment == null) {
            mFragment = FragmentWeexImp.newInstance();
            mFragment.setArguments(getIntent().getExtras());
        }
        return mFragment;
    }
}
