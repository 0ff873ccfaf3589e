/*
 * A power-off panel that inflates its own layout and sends the power key through the RemoteManager
 * singleton when its power button is tapped. show() and hide() animate the top and bottom parts of
 * that layout in and out, and hide() sets the view GONE and notifies the registered
 * PowerOffCallback after its fade. The cancel button just calls hide(), so cancelling and a
 * programmatic hide take the same path.
 */
package com.selsarix.tvpi.module.remote.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.selsarix.publib.connect.RemoteManager;
import com.selsarix.publib.data.def.ObbetiaKeyMap;
import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.tvpilib.R;

public class PowerOffView extends RelativeLayout {

    private Context mContext;
    private Activity mActivity;

    private View topLayout;
    private View bottomLayout;

    /**
     * Optional listener; if it is null when hide() finishes, the end of the hide is simply not
     * reported.
     */
    private PowerOffCallback powerOffCallback;

    public PowerOffView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public PowerOffView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public PowerOffView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public void setPowerOffCallback(PowerOffCallback powerOffCallback) {
        this.powerOffCallback = powerOffCallback;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        // The bottom part starts 122 dp below its laid-out position (converted to pixels for this
        // context) and slides back to 0 over 200 ms.
        ObjectAnimator transYAnim = ObjectAnimator.ofFloat(bottomLayout, "translationY", DimensUtils.dp2Px(mContext, 122), 0);
        transYAnim.setDuration(200).start();

        PropertyValuesHolder alphaAnimHolder = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder scaleXAnimHolder2 = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1);
        PropertyValuesHolder scaleYAnimHolder2 = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1);
        // The top part fades in while growing from 80% to full size, in half the bottom slide's
        // time.
        ObjectAnimator openPowerAnim = ObjectAnimator.ofPropertyValuesHolder(topLayout, alphaAnimHolder, scaleXAnimHolder2, scaleYAnimHolder2);
        openPowerAnim.setDuration(100).start();

        // Visibility is set after the animators start, so both parts appear already at their
        // starting alpha, scale and offset instead of flashing at their final state.
        setVisibility(VISIBLE);
    }

    public void hide() {
        // Mirrors show(): the bottom part slides 122 dp down over 200 ms.
        ObjectAnimator transYAnim = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, DimensUtils.dp2Px(mContext, 122));
        transYAnim.setDuration(200).start();

        PropertyValuesHolder alphaAnimHolder = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        PropertyValuesHolder scaleXAnimHolder = PropertyValuesHolder.ofFloat("scaleX", 1, 0.8f);
        PropertyValuesHolder scaleYAnimHolder = PropertyValuesHolder.ofFloat("scaleY", 1, 0.8f);
        // Only the alpha holder is applied, so the top part fades out over 100 ms without
        // shrinking.
        ObjectAnimator closePowerAnim = ObjectAnimator.ofPropertyValuesHolder(topLayout, alphaAnimHolder);
        closePowerAnim.setDuration(100);
        // GONE and the callback follow this 100 ms fade, not the 200 ms slide of the bottom part.
        closePowerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(GONE);

                if (powerOffCallback != null)
                    powerOffCallback.onHide();
            }
        });
        closePowerAnim.start();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.power_off_view, this);

        findViewById(R.id.power_off).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code sent is the enum constant's ordinal, so reordering ObbetiaKey changes
                // the value sent. Tapping power leaves the panel showing.
                sentKey(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_POWER.ordinal());

            }
        });

        findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // These two are resolved after inflation, so show() and hide() need initView() to have run
        // first, which every constructor ensures.
        topLayout = findViewById(R.id.power_off_top_layout);
        bottomLayout = findViewById(R.id.power_off_bottom_layout);
    }

    /**
     * The int is passed unchanged to RemoteManager; no range check is done here.
     */
    private void sentKey(int keyEvent) {
        RemoteManager.getInstance().sendKeyCommand(keyEvent);
    }

    /**
     * Called once per hide(), when the top part's fade-out has ended.
     */
    public interface PowerOffCallback {
        void onHide();
    }
}
