/*
 * Shows an overlay for a loading or failed state and hides itself when loading finishes. Each
 * constructor stores the context and calls initView, which inflates the layout into this view,
 * looks up the children and starts a looping Lottie animation. The three LoadStateViewProvide
 * methods all go through setLoadType, which switches child visibility by type. The error method
 * then also sets the tip text.
 */
package com.selsarix.tvpi.base.mvvm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.selsarix.tvpilib.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DefaultLoadStateView extends LinearLayout implements LoadStateViewProvide {
    private static final String TAG = DefaultLoadStateView.class.getSimpleName();

    /**
     * A lint-only check that setLoadType receives one of the three constants below; SOURCE
     * retention keeps it out of the class files.
     */
    @IntDef({TYPE_LOADING, TYPE_FAILED, TYPE_FINISH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public static final int TYPE_LOADING = 0;
    public static final int TYPE_FAILED = 1;
    public static final int TYPE_FINISH = 2;

    private Context mContext;

    private ImageView mLoadTipsIV;
    private TextView mLoadTipsTV;
    private LottieAnimationView mLottieAnimationView;
    private LinearLayout mLoadTipsLayout;
    private LinearLayout mLoadTipsNoLoginLayout;

    /**
     * Every constructor must assign mContext before initView, because initView inflates with it.
     */
    public DefaultLoadStateView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public DefaultLoadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public DefaultLoadStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById lookups below can find them.
        LayoutInflater.from(mContext).inflate(R.layout.load_tips_layout, this);
        mLoadTipsLayout = findViewById(R.id.load_tips_layout);
        mLoadTipsNoLoginLayout = findViewById(R.id.load_tips_no_login_layout);
        mLoadTipsIV = findViewById(R.id.load_tips_iv);
        mLoadTipsTV = findViewById(R.id.load_tips_tv);
        mLottieAnimationView = findViewById(R.id.load_tips_loading_iv);

        // The animation plays from construction and loops until the failed state cancels it.
        mLottieAnimationView.setAnimation("loading.json");
        mLottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        mLottieAnimationView.playAnimation();

        // Setting a listener makes the root clickable, so touches stop here instead of reaching
        // the views beneath.
        findViewById(R.id.load_tips_root_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击
            }
        });
    }

    @Override
    public void showLoadingView() {
        setLoadType(TYPE_LOADING);
    }

    @Override
    public void showLoadFinishView() {
        setLoadType(TYPE_FINISH);
    }

    /**
     * Loading shows and restarts the animation and hides both tip layouts; failed shows the tip
     * layout with a no-network icon and stops the animation; finish only hides this view.
     */
    private void setLoadType(@Type int type) {
        switch (type) {
            case TYPE_LOADING:
                // findViewById gives null when an id is missing from the layout, so each child is
                // checked before use.
                if (mLoadTipsLayout != null) {
                    mLoadTipsLayout.setVisibility(View.GONE);
                }

                if (mLottieAnimationView != null) {
                    mLottieAnimationView.setVisibility(View.VISIBLE);
                    mLottieAnimationView.playAnimation();
                }

                if (mLoadTipsNoLoginLayout != null) {
                    mLoadTipsNoLoginLayout.setVisibility(View.GONE);
                }

                setVisibility(View.VISIBLE);

                break;
            case TYPE_FAILED:
                if (mLoadTipsIV != null && mLoadTipsLayout != null) {
                    mLoadTipsLayout.setVisibility(View.VISIBLE);
                    mLoadTipsIV.setBackgroundResource(R.drawable.icon_loadtips_no_network);
                }

                if (mLottieAnimationView != null) {
                    mLottieAnimationView.setVisibility(View.GONE);
                    mLottieAnimationView.cancelAnimation();
                }

                if (mLoadTipsNoLoginLayout != null) {
                    mLoadTipsNoLoginLayout.setVisibility(View.GONE);
                }

                setVisibility(View.VISIBLE);
                break;
            case TYPE_FINISH:
                // The children keep their last visibility; the next loading or failed call sets
                // them again.
                setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置提示文案
     *
     * @param tipsText 加载错误提示文案
     */
    private void setTipsText(String tipsText) {
        if (mLoadTipsTV != null) {
            mLoadTipsTV.setText(tipsText);
        }
    }

    @Override
    public void showLoadingErrorView(String tipsText) {
        // The visibility switch runs first, then the text; a null tipsText shows empty text,
        // because TextView treats null as empty.
        setLoadType(TYPE_FAILED);
        setTipsText(tipsText);
    }
}
