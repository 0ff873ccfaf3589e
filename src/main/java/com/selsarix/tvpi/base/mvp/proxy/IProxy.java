/*
 * Declares the two calls an implementation uses to bind and unbind a presenter.
 */
package com.selsarix.tvpi.base.mvp.proxy;

public interface IProxy {
    void bindPresenter();
    void unbindPresenter();
}
