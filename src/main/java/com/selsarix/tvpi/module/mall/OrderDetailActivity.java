/*
 * Shows one order's details. start puts the order id into the launching intent, initView reads it
 * back, and refreshData asks the base class for that order's detail. On success, initData sets the
 * title bar to the order status message. It then passes the same data bean to each child of the
 * detail layout and to the bottom buttons view.
 */
package com.selsarix.tvpi.module.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.selsarix.smartmall.data.mobile.data.OrderDetailResult;
import com.selsarix.tvpi.module.mall.view.OrderTopTitleBar;
import com.selsarix.tvpi.module.mall.view.orderdetail.OrderDetailBaseView;
import com.selsarix.tvpilib.R;

public class OrderDetailActivity extends MallBaseActivity<OrderDetailResult>  {
    int orderId = -1;
    OrderTopTitleBar title;


    public static void start(Context context,int orderId) {
        Intent starter = new Intent(context, OrderDetailActivity.class);
        starter.putExtra(ORDER_ID,orderId);
        context.startActivity(starter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    protected void initView() {
        // A missing extra gives 0, which getOrderDetail shows as no data. The field's initial -1
        // is overwritten here before refreshData runs.
        orderId = getIntent().getIntExtra(ORDER_ID, 0);
        title = findViewById(R.id.titleBar);
    }

    @Override
    protected void refreshData() {
        getOrderDetail(orderId);
    }

    @Override
    protected void initData(OrderDetailResult result) {
        OrderDetailResult.DataBeanX resultData = result.getData();
        title.setTitle(resultData.getOrder_status_msg());

        LinearLayout order_detail_views = findViewById(R.id.order_detail_views_layout);

        //逐个初始化订单详情子视图
        for (int i = 0; i < order_detail_views.getChildCount(); i++) {
            // Every child of this layout must be an OrderDetailBaseView. Any other child throws
            // ClassCastException, which the base callback catches and turns into the no-data
            // state.
            OrderDetailBaseView order_detail_item_view = (OrderDetailBaseView)order_detail_views.getChildAt(i);
            order_detail_item_view.initData(resultData);
        }

        //显示按钮
        OrderDetailBaseView orderDetailBottomButtonsView = findViewById(R.id.detail_bottom_buttons);
        // The buttons view is initialized separately because it is not a child of
        // order_detail_views_layout.
        orderDetailBottomButtonsView.initData(resultData);
    }

}
