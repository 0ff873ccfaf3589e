/*
 * Reflection-based presenter injection: bindPresenter walks the view's class chain, instantiates
 * the declared type of each @InjectPresenter field, stores it in the field, attaches it to the
 * view and records it, and unbindPresenter detaches every recorded presenter.
 */
package com.selsarix.tvpi.base.mvp.proxy;

import com.selsarix.tvpi.base.mvp.IBasePresenter;
import com.selsarix.tvpi.base.mvp.IBaseView;
import com.selsarix.tvpi.base.mvp.inject.InjectPresenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates the presenter of each @InjectPresenter field of the view (and its superclasses), sets
 * it and attaches it to the view; unbinding detaches them all.
 */
public class ProxyImpl implements IProxy {
    private final IBaseView mView;
    private final List<IBasePresenter> mPresenters = new ArrayList<>();

    public ProxyImpl(IBaseView view) {
        mView = view;
    }

    @Override
    public void bindPresenter() {
        // Starts at the concrete class and climbs the superclasses, stopping before Object, so
        // annotated fields declared in base fragments are injected too.
        for (Class<?> type = mView.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getAnnotation(InjectPresenter.class) == null) {
                    continue;
                }
                try {
                    // The field's declared type must be a concrete IBasePresenter with a no-arg
                    // constructor; otherwise the reflective or cast failure is rethrown as an
                    // IllegalStateException.
                    IBasePresenter presenter = (IBasePresenter) field.getType().getDeclaredConstructor().newInstance();
                    field.setAccessible(true);
                    field.set(mView, presenter);
                    presenter.attach(mView);
                    mPresenters.add(presenter);
                } catch (ReflectiveOperationException | ClassCastException e) {
                    throw new IllegalStateException("@InjectPresenter " + field + " needs a presenter with a no-arg constructor", e);
                }
            }
        }
    }

    @Override
    public void unbindPresenter() {
        for (IBasePresenter presenter : mPresenters) {
            presenter.detach();
        }
        // Clearing the list makes a second unbind a no-op.
        mPresenters.clear();
    }
}
