/*
 * Template for MVP fragments: onCreateView inflates the subclass layout, onViewCreated binds the
 * annotated presenters through a proxy and then calls initViews and initData, and onDestroyView
 * unbinds them before the view goes away.
 */
package com.selsarix.tvpi.base.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarix.tvpi.base.BaseFragment;
import com.selsarix.tvpi.base.mvp.proxy.ProxyFragment;

/**
 * A fragment whose layout is setLayout(); its @InjectPresenter presenters are attached before
 * initViews and initData run, and detached with the view.
 */
public abstract class BaseMvpFragment extends BaseFragment implements IBaseView {
    private ProxyFragment<BaseMvpFragment> mProxy;

    protected abstract int setLayout();

    protected abstract void initViews(@Nullable Bundle savedInstanceState);

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(setLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh proxy for each created view, so a fragment whose view is recreated from the back
        // stack binds new presenters.
        mProxy = new ProxyFragment<>(this);
        mProxy.bindPresenter();
        initViews(savedInstanceState);
        initData();
    }

    @Override
    public void onDestroyView() {
        // Null when the view was never created, so there is nothing to unbind.
        if (mProxy != null) {
            mProxy.unbindPresenter();
        }
        super.onDestroyView();
    }
}
