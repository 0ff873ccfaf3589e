/*
 * A frame layout that inflates its own child views and shows either a text label or a progress
 * bar, depending on an integer state. The shorter constructors pass nulls and zero to the
 * three-argument one, which inflates the layout and caches both children. Callers then call
 * setState whenever the state changes.
 */
package com.selsarix.tvpi.module.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarix.tvpilib.R;

public class AppStateButton extends FrameLayout {

    private TextView text;
    private ProgressBar progressBar;

    public AppStateButton(@NonNull Context context) {
        this(context, null);
    }

    public AppStateButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppStateButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this with attachToRoot true makes the inflated views children of this layout,
        // which is what lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_app_state_button, this, true);
        text = findViewById(R.id.tvState);
        progressBar = findViewById(R.id.progressBar);
    }

    /**
     * States 0 and 1 show the text with different labels and hide the progress bar, and state 2
     * shows only the progress bar. Any other value falls through the switch and leaves both views
     * as they were.
     */
    public void setState(int state){
        switch (state) {
            case 0:
                text.setText("安装");
                text.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case 1:
                text.setText("打开");
                text.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case 2:
                text.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
        }
    }

}
