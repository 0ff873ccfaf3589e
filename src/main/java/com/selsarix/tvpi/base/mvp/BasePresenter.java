package com.selsarix.tvpi.base.mvp;

/**
 * A presenter bound to its view between attach and detach; getView is null outside that.
 */
public class BasePresenter<V extends IBaseView, M extends BaseModel> implements IBasePresenter {
    private V mView;

    @SuppressWarnings("unchecked")
    @Override
    public void attach(IBaseView view) {
        mView = (V) view;
    }

    @Override
    public void detach() {
        mView = null;
    }

    public V getView() {
        return mView;
    }
}
