/*
 * Like ProxyActivity, it narrows the view type to V and passes the view straight to ProxyImpl.
 */
package com.selsarix.tvpi.base.mvp.proxy;

import com.selsarix.tvpi.base.mvp.IBaseView;

public class ProxyFragment<V extends IBaseView> extends ProxyImpl {

    public ProxyFragment(V view) {
        super(view);
    }
}
