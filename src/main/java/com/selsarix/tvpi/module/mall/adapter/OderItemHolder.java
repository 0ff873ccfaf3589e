/*
 * Wraps an item view as a BaseViewHolder, adding no fields or behavior of its own.
 */
package com.selsarix.tvpi.module.mall.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class OderItemHolder extends BaseViewHolder {


    public OderItemHolder(View view) {
        super(view);
    }

    public void setData() {
    }
}
