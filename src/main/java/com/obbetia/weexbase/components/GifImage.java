/*
 * Shows an animated GIF loaded from the app's bundled assets. The host view and the context are
 * captured when Weex creates the view. Setting the src prop then decodes the named asset into a
 * GifDrawable on that view.
 */
package com.obbetia.weexbase.components;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifImage extends WXComponent<GifImageView> {
    private GifImageView gifview;
    private Context context;

    public GifImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);

    }

    public GifImage(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }


    @Override
    protected GifImageView initComponentHostView(Context context) {
        gifview = new GifImageView(context);
        this.context = context;
        return gifview;
    }


    @WXComponentProp(name = "src")
    public void setSrc(String src) {

        try {
            // src is an asset path resolved through context.getAssets(). A missing or undecodable
            // file throws, is printed, and leaves the current image in place.
            GifDrawable gifFromAssets = new GifDrawable(context.getAssets(), src);
            gifview.setImageDrawable(gifFromAssets);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
