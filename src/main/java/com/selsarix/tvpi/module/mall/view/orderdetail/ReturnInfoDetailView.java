/*
 * Builds a vertical timeline of return or refund progress, with one inflated row per process
 * record holding a step title and a time. initData walks the records from last to first, so the
 * last record becomes the top row, and then highlights that top row in black. setOrderType has to
 * be called before initData, because it decides which title table getTitle reads.
 */
package com.selsarix.tvpi.module.mall.view.orderdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.smartmall.data.mobile.data.OrderReturnMoneyInfoResult;
import com.selsarix.tvpi.util.IOrder;
import com.selsarix.tvpilib.R;

import java.util.List;

public class ReturnInfoDetailView extends LinearLayout implements IOrder {

    private String[] returnMoneyTitles = {"申请退款", "审核中", "财务退款", "拒绝退款"};
    private String[] returnProductTitles = {"申请退货", "拒绝退货","同意退货","退款处理","拒绝退款","同意退款"};
    private int order_type;

    public ReturnInfoDetailView(Context context) {
        super(context);
    }

    public ReturnInfoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReturnInfoDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOrderType(int order_type) {
        this.order_type = order_type;
    }

    public void initData(OrderReturnMoneyInfoResult mData) {
        if (mData == null || mData.getData() == null || mData.getData().size() == 0) {
            return;
        }

        List<OrderReturnMoneyInfoResult.DataBean> mYData = mData.getData();
        setOrientation(LinearLayout.VERTICAL);
        for (int i = mYData.size() - 1; i >= 0; i--) {
            View inflate = inflate(getContext(), R.layout.item_return_money_titles, null);
            TextView title = inflate.findViewById(R.id.title);
            TextView time = inflate.findViewById(R.id.time);
            OrderReturnMoneyInfoResult.DataBean mInfo = mYData.get(i);
            // A null record still gets a row, added but hidden, so row positions keep matching the
            // reversed record positions.
            if (mInfo != null) {
                title.setText(getTitle(mInfo.getOrder_return_process()));
                time.setText(mInfo.getTime());
            } else {
                inflate.setVisibility(View.GONE);
            }
            addView(inflate);
        }
        if (getChildCount() > 0) {
            selectItem(0);
        }
    }

    /**
     * Highlights the title, time and label of one row, so the row layout must contain all three
     * ids.
     */
    private void selectItem(int index) {
        View view = getChildAt(index);
        int black = OrderColor.MALL_BLACK;
        TextView title = view.findViewById(R.id.title);
        TextView time = view.findViewById(R.id.time);
        TextView label = view.findViewById(R.id.label);
        title.setTextColor(black);
        time.setTextColor(black);
        label.setTextColor(black);
    }

    /**
     * Process codes are 1-based. With order type 2, a code of 3 yields the third refund title. Any
     * other order type reads the return-goods table instead, so code 3 gives its third entry.
     */
    private String getTitle(int index) {
        if (order_type == 2) {
            return returnMoneyTitles[index - 1];
        } else {
            return returnProductTitles[index - 1];
        }
    }


}
