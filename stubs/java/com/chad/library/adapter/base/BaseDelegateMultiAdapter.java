/* Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library.adapter.base): an adapter whose
 * delegate chooses each item's type and the layout of each type. */
package com.chad.library.adapter.base;

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public abstract class BaseDelegateMultiAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    private BaseMultiTypeDelegate<T> delegate;

    public BaseDelegateMultiAdapter() {
        super();
    }

    public void setMultiTypeDelegate(BaseMultiTypeDelegate<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return delegate.getItemType(getData(), position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return delegate.getLayoutId(viewType);
    }
}
