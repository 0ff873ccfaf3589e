/*
 * Inflates load_tips_layout into itself and switches between a looping Lottie loading animation
 * and a tips panel made of an icon and a text. setLoadTipsIV(0) shows and plays the animation and
 * hides the panel. Any other state cancels the animation, shows the panel, and picks the no-data
 * icon for 1 or the no-network icon otherwise. The click listener is set on the panel, so taps
 * reach it only while a tip is showing.
 */
package com.selsarix.tvpi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.selsarix.tvpilib.R;

/**
 * A page's load state over its content: state 0 loading, 1 no data, 2 no network (tap to retry).
 */
public class LoadTipsView extends FrameLayout {
    private final View mTipsLayout;
    private final ImageView mTipsIV;
    private final TextView mTipsTV;
    private final LottieAnimationView mLoading;

    public LoadTipsView(Context context) {
        this(context, null);
    }

    public LoadTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.load_tips_layout, this);
        mTipsLayout = findViewById(R.id.load_tips_layout);
        mTipsIV = findViewById(R.id.load_tips_iv);
        mTipsTV = findViewById(R.id.load_tips_tv);
        mLoading = findViewById(R.id.load_tips_loading_iv);
        // Loaded from the app's assets by file name; the INFINITE repeat count keeps it looping
        // until it is cancelled.
        mLoading.setAnimation("loading.json");
        mLoading.setRepeatCount(LottieDrawable.INFINITE);
        // The not-logged-in section of the shared layout stays hidden in this view.
        findViewById(R.id.load_tips_no_login_layout).setVisibility(GONE);
    }

    public void setLoadTipsIV(int state) {
        boolean loading = state == 0;
        mLoading.setVisibility(loading ? VISIBLE : GONE);
        mTipsLayout.setVisibility(loading ? GONE : VISIBLE);
        if (loading) {
            mLoading.playAnimation();
        } else {
            mLoading.cancelAnimation();
            // Any state other than 1, including 2 or an unknown value, gets the no-network icon.
            mTipsIV.setBackgroundResource(state == 1 ? R.drawable.icon_loadtips_no_data : R.drawable.icon_loadtips_no_network);
        }
    }

    public void setLoadTips(String tips, int state) {
        setLoadTipsIV(state);
        // The text is set after the state, so for state 0 it is stored while the panel is hidden.
        mTipsTV.setText(tips);
    }

    public void setLoadTipsOnClickListener(OnClickListener listener) {
        mTipsLayout.setOnClickListener(listener);
    }
}
