/*
 * Fills each item_contacts_nickname row's tv_nickname text with its string, one string per row,
 * unchanged.
 */
package com.selsarix.tvpi.module.videocall.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selsarix.tvpilib.R;

public class NicknameAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public NicknameAdapter() {
        super(R.layout.item_contacts_nickname);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_nickname, item);
    }


}
