/*
 * A tip overlay for the remote screen that fades its inner tip view in after a delay and hides the
 * whole overlay when its outer layout is tapped. When hiding ends, it writes 1 to shared
 * preferences under REMOTE_MODE_TIPS_KEY, leaving a stored record that the tip was dismissed.
 */
package com.selsarix.tvpi.module.remote.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.publib.utils.SpUtil;
import com.selsarix.tvpilib.R;

/**
 * Description 遥控器模式提示
 */
public class RemoteMoreTipsView extends RelativeLayout {

    /**
     * Preference key that hideAnim() sets to 1 once the fade-out has ended; the field is not
     * final, so code elsewhere could reassign it.
     */
    public static String REMOTE_MODE_TIPS_KEY = "REMOTE_MODE_TIPS_KEY";

    private Context mContext;
    private RelativeLayout moreTipsRl;
    private View tipsView;

    public RemoteMoreTipsView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public RemoteMoreTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public RemoteMoreTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.remote_more_tips_view, this);

        moreTipsRl = findViewById(R.id.remote_more_tips_rl);
        tipsView = findViewById(R.id.remote_more_tips);

        // A tap anywhere on the outer layout dismisses the tip, not only on the tip view itself.
        moreTipsRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAnim();
            }
        });
    }

    /**
     * Only the tip view is animated; the overlay's own visibility is left unchanged here.
     */
    public void showAnim() {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PropertyValuesHolder alphaAnimHolder = PropertyValuesHolder.ofFloat("alpha", 0, 1);
                // After the 1000 ms delay, the tip fades in while moving 45 dp down from its
                // laid-out position over 200 ms.
                PropertyValuesHolder translationYAnimHolder = PropertyValuesHolder.ofFloat("translationY", 0, DimensUtils.dp2Px(mContext, 45));
                ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(tipsView, alphaAnimHolder, translationYAnimHolder);
                anim.setDuration(200).start();
            }
        }, 1000);
    }

    public void hideAnim() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(tipsView, "alpha", 1, 0);
        anim.setDuration(1000).start();
        // Adding the listener right after start() still works, because the animation ends on a
        // later frame.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The whole overlay becomes GONE, not just the tip view, and the preference is
                // written only once the full 1000 ms fade has ended.
                setVisibility(GONE);
                SpUtil.putInt(mContext, REMOTE_MODE_TIPS_KEY, 1);
            }
        });
    }
}
