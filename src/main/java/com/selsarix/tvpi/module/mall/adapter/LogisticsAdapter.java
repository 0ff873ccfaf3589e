/*
 * Binds carrier tracking entries into a vertical timeline, one item_logistics row each. convert
 * styles a row by its adapter position. Row 0 gets a plain inner dot and no date. Row 1 gets an
 * outer ring and a bold black date. Later rows get faded text and a faded dot. Each entry's time
 * is parsed with defaultFormat and reprinted with simpleFormat. The line under each dot is sized
 * in a posted Runnable from the row's measured height, after onBindViewHolder has collapsed it so
 * a recycled row never shows a stale line.
 */
package com.selsarix.tvpi.module.mall.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selsarix.smartmall.data.mobile.data.OrderDetailResult;
import com.selsarix.tvpi.util.IOrder;
import com.selsarix.tvpilib.R;

import java.text.SimpleDateFormat;

public class LogisticsAdapter extends BaseQuickAdapter<OrderDetailResult.DataBeanX.CarrierInfo.DataBean, BaseViewHolder> implements IOrder {

    /**
     * Input format of the carrier time strings; both formats are instance fields shared by every
     * bind on this adapter.
     */
    private SimpleDateFormat defaultFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat simpleFormat = new SimpleDateFormat("MM-dd HH:mm");

    public LogisticsAdapter() {
        super(R.layout.item_logistics);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Log.i("Orin", "onBindViewHolder: " + position);
        // init
        View timeLine = holder.getView(R.id.time_line);
        // The super call has already run convert, so this reset lands after convert but before
        // convert's posted Runnable runs; the Runnable then replaces it, and the last row keeps
        // the 0 by 0 size.
        timeLine.setLayoutParams(new RelativeLayout.LayoutParams(0,0));

    }

    @Override
    protected void convert(BaseViewHolder holder, OrderDetailResult.DataBeanX.CarrierInfo.DataBean bean) {
        View itemLayout = holder.getView(R.id.item_layout);
        TextView context = holder.getView(R.id.context_tv);
        TextView dateTv =  holder.getView(R.id.date_tv);
        TextView timeTv =  holder.getView(R.id.time_tv);
        View circleOut = holder.getView(R.id.circle_out);
        View circleIn = holder.getView(R.id.circle_in);
        View timeLine = holder.getView(R.id.time_line);
        context.setText(bean.getContext());
        // Styling goes by the holder's adapter position, not by bean content, so the newest entry
        // must come first in the data.
        final boolean isFirstData = holder.getAdapterPosition()==0;
        final boolean isFirstData2 = holder.getAdapterPosition()==1;
        if(isFirstData) {
            // 最新一条
            circleOut.setVisibility(View.GONE);
            circleIn.setVisibility(View.VISIBLE);
            circleIn.setBackgroundResource(R.drawable.bg_logistics_circle_blue);
            timeLine.setBackgroundColor(OrderColor.BUTTON_BLUE);

            context.setTextColor(OrderColor.MALL_BLACK);
            dateTv.setText("");
            timeTv.setText("");
        } else {
            try {
                // The time must match yyyy-MM-dd HH:mm:ss. It is split into MM-dd for the date
                // view and HH:mm for the time view. If parsing fails, the trace is printed and
                // both views are cleared.
                long date = defaultFormat.parse(bean.getTime()).getTime();
                String[] strings = simpleFormat.format(date).split(" ");
                dateTv.setText(strings[0]);
                timeTv.setText(strings[1]);
            } catch (Exception e) {
                e.printStackTrace();
                dateTv.setText("");
                timeTv.setText("");
            }
            timeLine.setBackgroundColor(Color.parseColor("#663C83FC"));
            if(isFirstData2) {
                context.setTextColor(OrderColor.MALL_BLACK);
                dateTv.setTextColor(OrderColor.MALL_BLACK);
                timeTv.setTextColor(OrderColor.MALL_BLACK);
                circleOut.setVisibility(View.VISIBLE);
                circleIn.setVisibility(View.GONE);
                // Fake bold lives on the TextView's Paint, so the else branch switches it off
                // again; otherwise a recycled second row would leave a later row bold.
                dateTv.getPaint().setFakeBoldText(true);
            } else {
                context.setTextColor(OrderColor.MALL_BLACK_40);
                dateTv.setTextColor(OrderColor.MALL_BLACK_40);
                timeTv.setTextColor(OrderColor.MALL_BLACK_40);
                circleOut.setVisibility(View.GONE);
                circleIn.setVisibility(View.VISIBLE);
                circleIn.setBackgroundResource(R.drawable.bg_logistics_circle_blue_40);
                dateTv.getPaint().setFakeBoldText(false);
            }
        }

        // timeLine
        if(getItemPosition(bean)==getData().size()-1) {
            timeLine.setLayoutParams(new RelativeLayout.LayoutParams(0,0));
        } else {
            // The row's height is only known after layout, hence the post; reading getHeight()
            // during convert could give 0 for a fresh view.
            itemLayout.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams;
                    if(isFirstData2){
                        // The line is 3 px wide and starts below the ring; for a row 120 px high
                        // it gets 120 - 17 = 103 px here, or 120 - 10 = 110 px below the plain dot
                        // in the other branch.
                        layoutParams = new RelativeLayout.LayoutParams(3,itemLayout.getHeight() - 17);
                        layoutParams.addRule(RelativeLayout.BELOW, R.id.circle_out);
                    } else {
                        layoutParams = new RelativeLayout.LayoutParams(3,itemLayout.getHeight() - 10);
                        layoutParams.addRule(RelativeLayout.BELOW, R.id.circle_in);
                    }
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    timeLine.setLayoutParams(layoutParams);
                }
            });

        }

    }

}
