/*
 * Narrows the view to an IBaseView subtype and hands it unchanged to the ProxyImpl constructor.
 */
package com.selsarix.tvpi.base.mvp.proxy;

import com.selsarix.tvpi.base.mvp.IBaseView;

public class ProxyActivity<V extends IBaseView> extends ProxyImpl {

    public ProxyActivity(V view) {
        super(view);
    }
}
