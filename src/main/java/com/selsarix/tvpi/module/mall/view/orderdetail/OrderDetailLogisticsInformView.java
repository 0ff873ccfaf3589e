/*
 * Shows the latest logistics entry of an order and opens the full carrier information when tapped.
 * initData keeps the view hidden unless the order status is 3, 4 or 5 and the carrier info holds
 * at least one entry. In that case it displays the first entry's text and time.
 */
package com.selsarix.tvpi.module.mall.view.orderdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selsarix.smartmall.data.mobile.data.OrderDetailResult;
import com.selsarix.tvpi.module.local.utils.ViewUtils;
import com.selsarix.tvpi.util.IOrder;
import com.selsarix.tvpi.util.OrderUtils;
import com.selsarix.tvpilib.R;

public class OrderDetailLogisticsInformView extends OrderDetailBaseView {
    private TextView time;
    private TextView info;

    public OrderDetailLogisticsInformView(Context context) {
        super(context);
    }

    public OrderDetailLogisticsInformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderDetailLogisticsInformView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected int getLayoutId(){
        return R.layout.layout_order_detail_logistics_inform;
    }

    protected void initView(){
        super.initView();
        time = findViewById(R.id.time);
        // The info field is bound to the view with id name.
        info = findViewById(R.id.name);
        ViewUtils.setClickBg(this);

        // The whole panel is the tap target, and the handler passes the detailData stored by
        // initData to OrderUtils.carrierInfo.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderUtils.carrierInfo(getContext(), detailData);
            }
        });
    }

    public void initData(OrderDetailResult.DataBeanX data) {
        super.initData(data);
        if(data.getOrder_status() != 3 && data.getOrder_status() != 4 && data.getOrder_status() != 5)
            return;

        OrderDetailResult.DataBeanX.CarrierInfo carrierInfo = data.getCarrier_info();
        if(carrierInfo != null &&  carrierInfo.getData() != null
                &&  carrierInfo.getData().size() > 0) {
            // Only the first entry is displayed, with the list order taken as received.
            OrderDetailResult.DataBeanX.CarrierInfo.DataBean dataBean = carrierInfo.getData().get(0);
            if(dataBean != null){
                // An ischeck value equal to the string 1 colors the text blue; any other value,
                // including null, uses black.
                if("1".equals(carrierInfo.getIscheck()))
                    info.setTextColor(IOrder.OrderColor.BUTTON_BLUE);
                else
                    info.setTextColor(IOrder.OrderColor.MALL_BLACK);

                info.setText(dataBean.getContext());
                time.setText(dataBean.getFtime());
                // The panel becomes visible only after both texts are set; a null first entry
                // keeps it hidden.
                this.setVisibility(VISIBLE);
            }
        }
    }
}
