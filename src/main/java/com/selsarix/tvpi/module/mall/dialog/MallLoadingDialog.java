/*
 * Full-screen loading overlay whose single image is either a spinning loader or a static
 * empty-state icon. showLoading and showNoData both show the dialog if needed, which on the first
 * call runs onCreate and finds the image, and then swap the icon. The image is clickable only in
 * the empty state, so the click listener can fire only there. A back press finishes the host
 * activity once.
 */
package com.selsarix.tvpi.module.mall.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.selsarix.smartscreen.utils.NetworkUtils;
import com.selsarix.tvpilib.R;

public class MallLoadingDialog  extends MallBaseDialog {
    ImageView ivLoading;
    View.OnClickListener onClickListener;
    RotateAnimation rotateAnimation;
    Activity activity;

    /**
     * Must be called before the first show: initView hands the current listener to the image only
     * once, so later calls never reach it.
     */
    public void setOnClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    public MallLoadingDialog(Activity activity) {
       super(activity);
       this.activity = activity;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mall_loading);
        initView();
    }

    private void initView() {
        ivLoading = findViewById(R.id.iv_loading);
        ivLoading.setOnClickListener(onClickListener);
    }

    public void showLoading(){
        if(!isShowing()){
            show();
        }
        ivLoading.setClickable(false);
        // Built once and reused: one full turn around the image centre every 2000 ms, repeating
        // until showNoData or dismiss cancels it.
        if(rotateAnimation == null){
            rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(2000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
        }
        ivLoading.setImageResource(R.drawable.icon_load_blue_circle);
        ivLoading.startAnimation(rotateAnimation);
    }

    public void showNoData(){
        if(!isShowing()){
            show();
        }
        ivLoading.setClickable(true);
        if(rotateAnimation != null){
            rotateAnimation.cancel();
        }
        ivLoading.setImageResource(R.drawable.icon_loadtips_no_data);
        // When NetworkUtils reports no connection, the no-network icon overwrites the no-data icon
        // set just above.
        if (!NetworkUtils.isAvailable(getContext())) {
            ivLoading.setImageResource(R.drawable.icon_loadtips_no_network);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(rotateAnimation != null){
            rotateAnimation.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        if(activity!=null) {
            activity.finish();
            activity = null;
        }else{
            super.onBackPressed();
        }
    }
}
