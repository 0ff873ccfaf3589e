/*
 * Three calls a host uses to show the loading, error or finished display.
 */
package com.selsarix.tvpi.base.mvvm.view;

public interface LoadStateViewProvide {

    void showLoadingView();

    void showLoadingErrorView(String tipsText);

    void showLoadFinishView();
}
