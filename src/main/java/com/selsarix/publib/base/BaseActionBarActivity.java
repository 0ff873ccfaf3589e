package com.selsarix.publib.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsarix.publib.R;

/**
 * An activity under a title bar: back on the left, the title in the middle and mRightButton (in a
 * RelativeLayout) on the right. The activity's own layout goes below the bar.
 */
public class BaseActionBarActivity extends BaseActivity {
    protected View mRightButton;
    private TextView mTitleView;

    @Override
    public void setContentView(int layoutResID) {
        ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.publib_action_bar_activity, null);
        LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) root.findViewById(R.id.publib_bar_content), true);
        super.setContentView(root);
        mTitleView = findViewById(R.id.publib_bar_title);
        mTitleView.setText(getTitle());
        mRightButton = findViewById(R.id.publib_bar_right);
        mRightButton.setOnClickListener(this::onRightButtonClicked);
        findViewById(R.id.publib_bar_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void onRightButtonClicked(View v) {
    }
}
