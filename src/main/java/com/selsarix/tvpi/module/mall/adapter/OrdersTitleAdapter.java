/*
 * Renders order tab titles and highlights the row whose index equals seleciton. Each row holds its
 * text twice, in title and title_select. selectChild swaps which of the two is visible and shows
 * select_label only on the selected row.
 */
package com.selsarix.tvpi.module.mall.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selsarix.tvpilib.R;

public class OrdersTitleAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Defaults to 0, so the first title is selected until setSeleciton is called; changing it does
     * not redraw any row by itself, only a rebind does.
     */
    int seleciton;

    public OrdersTitleAdapter() {
        super(R.layout.item_orders_title);

    }

    public void setSeleciton(int seleciton) {
        this.seleciton = seleciton;
    }



    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        selectChild(holder.itemView, position == seleciton);
    }

    @Override
    protected void convert(BaseViewHolder holder, String s) {
        holder.setText(R.id.title, s);
        holder.setText(R.id.title_select, s);

    }

    public void selectChild(View itemView, boolean selected) {
        if(itemView==null) return;
        TextView textView = itemView.findViewById(R.id.title);
        TextView textView1 = itemView.findViewById(R.id.title_select);
        View selectLabel = itemView.findViewById(R.id.select_label);

        // INVISIBLE keeps both labels in layout, so switching selection does not change the row's
        // size.
        textView.setVisibility(selected ? View.INVISIBLE : View.VISIBLE);
        textView1.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        selectLabel.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}
