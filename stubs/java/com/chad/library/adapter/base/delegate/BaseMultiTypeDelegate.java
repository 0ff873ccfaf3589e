/* Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library.adapter.base.delegate): the
 * layout of each item type, and the type of each item. */
package com.chad.library.adapter.base.delegate;

import android.util.SparseIntArray;

import java.util.List;

public abstract class BaseMultiTypeDelegate<T> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiTypeDelegate<T> addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }

    public int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }

    public abstract int getItemType(List<? extends T> data, int position);
}
