/*
 * Lists plain strings, one per item_orders_canle_reason row: convert writes each into the title
 * view and gives the row a click background through ViewUtils.setClickBg, and the onBindViewHolder
 * override only defers to the base class.
 */
package com.selsarix.tvpi.module.mall.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selsarix.tvpi.module.local.utils.ViewUtils;
import com.selsarix.tvpilib.R;

public class OrderCancleReasonAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public OrderCancleReasonAdapter() {
        super(R.layout.item_orders_canle_reason);
    }

    @Override
    protected void convert(BaseViewHolder holder, String s) {
        holder.setText(R.id.title, s);
        ViewUtils.setClickBg(holder.itemView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
