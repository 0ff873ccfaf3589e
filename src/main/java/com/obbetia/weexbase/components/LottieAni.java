/*
 * Plays Lottie animations stored under the animation folder of the app's assets. The
 * LottieAnimationView is created with the host view and kept in a field. The content, loop and
 * progress props each act on that field directly, so they depend on the view already existing.
 */
package com.obbetia.weexbase.components;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class LottieAni extends WXComponent {
    private String TAG = "LottieAni";
    private LottieAnimationView mLottieAnimationView;

    public LottieAni(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public LottieAni(WXSDKInstance instance, WXVContainer parent, String instanceType, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceType, isLazy, basicComponentData);
    }

    @Override
    protected View initComponentHostView(Context context) {

        Log.d(TAG, "initComponentHostView() called with: context = [" + context + "]");
        mLottieAnimationView = new LottieAnimationView(context);
        return mLottieAnimationView;
    }

    @WXComponentProp(name = "content")
    public void setAniName(String ani) {
        // Loads assets/animation/<content> and rewinds to the first frame, so a newly chosen
        // animation starts from the beginning.
        mLottieAnimationView.setAnimation("animation/" + ani);
        mLottieAnimationView.setFrame(0);
        mLottieAnimationView.setProgress(0f);
    }

    @WXComponentProp(name = "loop")
    public void setLoop(boolean loop) {
        mLottieAnimationView.loop(loop);
        // Only true starts playback. false just turns off repeating.
        if (loop) {
            mLottieAnimationView.playAnimation();
        }
    }

    @WXComponentProp(name = "progress")
    public void setprogress(float progress) {
        // Playback is cancelled first so the seek to the given fraction (0 to 1) is not
        // overwritten by a running animation.
        mLottieAnimationView.cancelAnimation();
        mLottieAnimationView.setProgress(progress);
    }

    @Override
    public View getHostView() {
        return super.getHostView();
    }
}
