/*
 * Contract for a presenter bound to an IBaseView by attach and released by detach.
 */
package com.selsarix.tvpi.base.mvp;

public interface IBasePresenter {
    void attach(IBaseView view);

    void detach();
}
