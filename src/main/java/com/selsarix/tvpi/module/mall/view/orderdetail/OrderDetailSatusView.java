/*
 * Shows the status banner at the top of an order detail screen: a headline, a one-line detail, one
 * of four state icons, and a red or blue background chosen by order_status. initView loads the
 * four icons into an array indexed 0 to 3, and initData turns on the one that matches the status.
 * Status 5 hides the banner, while a status not matched by the switch leaves it visible without
 * changing its content.
 */
package com.selsarix.tvpi.module.mall.view.orderdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.smartmall.data.mobile.data.OrderDetailResult;
import com.selsarix.tvpi.util.IOrder;
import com.selsarix.tvpilib.R;

public class OrderDetailSatusView extends OrderDetailBaseView implements IOrder{
    private ImageView ivStates[];
    private TextView tvPrice;
    private TextView tvInfo;
    private View parent;
    private int stats = 0;

    public OrderDetailSatusView(Context context) {
        super(context);
    }

    public OrderDetailSatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderDetailSatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected int getLayoutId(){
        return R.layout.layout_order_detail_state_info;
    }

    protected void initView(){
        super.initView();
        parent = findViewById(R.id.state_layout);
        tvPrice = findViewById(R.id.price);
        tvInfo = findViewById(R.id.time);
        // The array size matches the four icon ids below, and initData uses indices 0 to 3 only.
        ivStates = new ImageView[4];
        int resId[] = {R.id.iv_state_01, R.id.iv_state_02, R.id.iv_state_03, R.id.iv_state_04 };
        for(int i=0; i<resId.length; i++) {
            ivStates[i] = findViewById(resId[i]);
        }
    }
    public void initData(OrderDetailResult.DataBeanX data) {
        super.initData(data);
        this.setVisibility(VISIBLE);

        switch(data.getOrder_status()) {
            case 1:
                // With a total_price of 99.00 the headline ends in ：¥99.00, after the server's
                // status message. The detail line shows the remaining time until the order closes
                // automatically.
                tvPrice.setText(data.getOrder_status_msg()+"：¥" + data.getTotal_price());
                tvInfo.setText("剩" + data.getOrder_down_time_str() + "自动关闭");
                ivStates[0].setVisibility(VISIBLE);
                parent.setBackgroundResource(R.drawable.order_detail_state_bg_red);
                break;
            case 2:
            // Status 7 falls through to status 2 and gets the same to-ship banner.
            case 7:
                tvPrice.setText(StatusTitle.TO_SEND);
                tvInfo.setText("商品正在紧急准备中");
                // Icon indices don't follow the status number: status 1 uses icon 0, status 2 icon
                // 2, status 3 icon 3 and status 4 icon 1.
                ivStates[2].setVisibility(VISIBLE);
                parent.setBackgroundResource(R.drawable.order_detail_state_bg_red);
                break;
            case 3:
                tvPrice.setText("卖家已发货");
                tvInfo.setText("剩" + data.getCarrier_down_time_str() + "自动确认收货");
                ivStates[3].setVisibility(VISIBLE);
                parent.setBackgroundResource(R.drawable.order_detail_state_bg_red);
                break;
            case 4:
                tvPrice.setText("商品已签收");
                tvInfo.setText("期待下次为您服务");
                ivStates[1].setVisibility(VISIBLE);
                parent.setBackgroundResource(R.drawable.order_detail_state_bg_blue);
                break;
            case 5:
                // This overrides the VISIBLE set before the switch, so the banner is hidden for
                // status 5.
                setVisibility(GONE);
                break;
        }
    }

}
