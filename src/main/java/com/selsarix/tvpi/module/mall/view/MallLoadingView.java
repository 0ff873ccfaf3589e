/*
 * Overlay that shows either a spinning loading icon or a tappable no-data or no-network icon, and
 * starts hidden. showLoading makes the overlay visible, starts an endless rotation and disables
 * clicks. showNoData stops the rotation, enables clicks and picks the icon based on network
 * availability. dismiss stops the rotation and hides the overlay again.
 */
package com.selsarix.tvpi.module.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.selsarix.smartscreen.utils.NetworkUtils;
import com.selsarix.tvpilib.R;

public class MallLoadingView extends RelativeLayout {

    ImageView ivLoading;
    RotateAnimation rotateAnimation;
    View.OnClickListener onClickListener;

    public MallLoadingView(Context context) {
        super(context);
        initView();
    }

    public MallLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MallLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        onClickListener = l;
        // Clicks go to the icon rather than the layout, and setting a listener makes the icon
        // clickable until showLoading turns that off.
        ivLoading.setOnClickListener(l);
    }

    private void initView(){
        inflate(getContext(), R.layout.dialog_mall_loading,this);
        ivLoading = findViewById(R.id.iv_loading);
        // The field is still null during construction, so no listener is set here;
        // setOnClickListener supplies one later.
        ivLoading.setOnClickListener(onClickListener);
        setVisibility(View.GONE);

    }

    public void showLoading(){
        setVisibility(View.VISIBLE);
        ivLoading.setClickable(false);
        // The animation is created on the first call and reused by later showLoading calls.
        if (rotateAnimation == null) {
            // The rotation runs from 0 to 360 degrees around the icon's center.
            rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            //设置动画时间
            rotateAnimation.setDuration(2000);
            //设置旋转的次数,-1 为一直转
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setRepeatMode(Animation.RESTART);
        }
        //设置图片
        ivLoading.setImageResource(R.drawable.icon_load_blue_circle);

        ivLoading.startAnimation(rotateAnimation);
    }

    public void showNoData(){
        setVisibility(View.VISIBLE);
        ivLoading.setClickable(true);
        if(rotateAnimation!=null){
            rotateAnimation.cancel();
        }
        ivLoading.setImageResource(R.drawable.icon_loadtips_no_data);
        // When no network is available, the no-network icon replaces the no-data icon just set.
        if(!NetworkUtils.isAvailable(getContext()))
            ivLoading.setImageResource(R.drawable.icon_loadtips_no_network);
    }

    public void dismiss(){
        if(rotateAnimation!=null){
            rotateAnimation.cancel();
        }
        setVisibility(View.GONE);
    }
}
