/*
 * Displays the refund or return information for one order. The order id and type come in through
 * the Intent. initView hands the type to both child views and hides the main layout. refreshData
 * requests the return info using the id and type, and initData reveals the layout and gives the
 * result to both views.
 */
package com.selsarix.tvpi.module.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selsarix.smartmall.data.mobile.data.OrderReturnMoneyInfoResult;
import com.selsarix.tvpi.module.mall.view.orderdetail.ReturnInfoDetailView;
import com.selsarix.tvpi.module.mall.view.orderdetail.ReturnInfoItemView;
import com.selsarix.tvpilib.R;

public class OrderRefundInfoActivity extends MallBaseActivity<OrderReturnMoneyInfoResult> {
    /**
     * -1 until initView reads the extra, which defaults to 0 when absent.
     */
    int orderId = -1;

    ReturnInfoItemView infoItemView;
    ReturnInfoDetailView returnInfoDetailView;
    View main;

    int order_type;

    public static void start(Context context, int orderId, int orderType) {
        Intent intent = new Intent(context, OrderRefundInfoActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_type", orderType);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_money_info);
    }

    @Override
    protected void initView() {
        orderId = getIntent().getIntExtra("order_id", 0);
        order_type = getIntent().getIntExtra("order_type",0);
        infoItemView = findViewById(R.id.info_view);
        returnInfoDetailView = findViewById(R.id.detail_title_view);
        main = findViewById(R.id.order_detail_views_layout);
        // Stays hidden until initData has a result, so unfilled views are never shown.
        main.setVisibility(View.GONE);
        infoItemView.setOrderType(order_type);
        returnInfoDetailView.setOrderType(order_type);
    }

    @Override
    protected void refreshData() {
        getOrderReturnInfoDetail(orderId, order_type);
    }

    @Override
    protected void initData(OrderReturnMoneyInfoResult result) {
        main.setVisibility(View.VISIBLE);
        infoItemView.initData(result);
        returnInfoDetailView.initData(result);
    }
}
