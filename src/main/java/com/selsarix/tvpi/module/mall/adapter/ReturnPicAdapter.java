/*
 * Shows picture thumbnails plus an add-button cell, both from item_return_pic. The string
 * "button_item" marks the button slot; any other string is an image source that Glide loads. The
 * button and each picture's delete control report taps through setOnItemChildClick to the
 * adapter's item-child click listener.
 */
package com.selsarix.tvpi.module.mall.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selsarix.publib.base.GlideApp;
import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.tvpilib.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ReturnPicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ReturnPicAdapter() {
        super(R.layout.item_return_pic);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        View btnLayout = holder.getView(R.id.item_layout_btn);
        View picLayout = holder.getView(R.id.item_layout_pic);
        if(item.equals("button_item")) {
            picLayout.setVisibility(View.GONE);
            btnLayout.setVisibility(View.VISIBLE);
            btnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not at bind time, so it stays correct
                    // after items shift.
                    setOnItemChildClick(btnLayout, holder.getAdapterPosition());
                }
            });
        } else {
            btnLayout.setVisibility(View.GONE);
            picLayout.setVisibility(View.VISIBLE);
            // A corner radius of 5 dp converted to px; the 0 passed next is the transformation's
            // margin.
            int radius = DimensUtils.dp2Px(getContext(), 5.0F);
            GlideApp.with(getContext()).load(item).transform(new RoundedCornersTransformation(radius,0)).into((ImageView) holder.getView(R.id.icon));
            View btnDelete = holder.getView(R.id.btn_delete);
            // Raises the delete control above its sibling views so it stays visible and tappable
            // over the picture.
            btnDelete.bringToFront();
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnItemChildClick(btnDelete, holder.getAdapterPosition());
                }
            });
        }
    }
}
