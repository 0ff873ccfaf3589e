/*
 * Weex component whose host view is a RoundProgressView, set up with fixed ring colors, ring
 * width, text color and text size when the host view is created. The "progress" attribute is
 * passed on to that view through getHostView, so it works only after initComponentHostView has
 * run.
 */
package com.obbetia.weexbase.components.RoundProgress;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class RoundProgressBar extends WXComponent {

    private RoundProgressView roundProgressBar;

    public RoundProgressBar(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public RoundProgressBar(WXSDKInstance instance, WXVContainer parent,int priority, BasicComponentData basicComponentData) {
        super(instance, parent,priority, basicComponentData);
    }

    @Override
    protected View initComponentHostView(Context context) {
        roundProgressBar = new RoundProgressView(getContext());
        roundProgressBar.setStyle(0);
        // Colors are ARGB ints with a 0xFF alpha, so all three are fully opaque, and the text uses
        // the same color as the progress arc.
        roundProgressBar.setCircleColor(0xFFD1D1D1);
        roundProgressBar.setCircleProgressColor(0xFF71E7BF);
        roundProgressBar.setTextColor(0xFF71E7BF);
        roundProgressBar.setRoundWidth(15);
        roundProgressBar.setTextSize(88);
        return roundProgressBar;
    }

    @WXComponentProp(name = "progress")
    public void setProgress(int progress){
        Log.i("lj", "setProgress: "+progress);
        ((RoundProgressView) getHostView()).setProgress(progress);
    }


    @Override
    public View getHostView() {
        return super.getHostView();
    }
}
