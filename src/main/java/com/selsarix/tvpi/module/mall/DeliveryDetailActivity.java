/*
 * Shows one order's detail and its delivery information. start puts the order into the launching
 * Intent. refreshData reads it back, fills the title and the detail views, then calls loadDelivery
 * with the order id. initData hands a CarrierResult's data to the delivery list. refreshUI uses
 * the views that initView looks up.
 */
package com.selsarix.tvpi.module.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.selsarix.smartmall.data.mobile.data.CarrierResult;
import com.selsarix.smartmall.data.mobile.data.OrderDetailResult;
import com.selsarix.tvpi.module.mall.view.DeliveryListView;
import com.selsarix.tvpi.module.mall.view.OrderTopTitleBar;
import com.selsarix.tvpi.module.mall.view.orderdetail.OrderDetailBaseView;
import com.selsarix.tvpilib.R;

public class DeliveryDetailActivity extends MallBaseActivity<CarrierResult> {

    private OrderTopTitleBar title;
    /**
     * Extra key that start writes and refreshData reads; both must use this same key.
     */
    protected static final String ORDER_DETAIL = "order_detail";
    private OrderDetailResult.DataBeanX mDetailData;
    private DeliveryListView deliveryListView;

    public static void start(Context context, OrderDetailResult.DataBeanX orderDetail) {
        Intent intent = new Intent(context, DeliveryDetailActivity.class);
        intent.putExtra(ORDER_DETAIL, orderDetail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = DeliveryDetailActivity.class.getSimpleName();
        setContentView(R.layout.activity_delivery_detail);
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.titleBar);
        deliveryListView = findViewById(R.id.deliver_list);
    }

    @Override
    protected void refreshData() {
        try {
            // A wrong extra type makes this cast throw, and the catch below shows the no-data
            // state. A missing extra skips the UI and loading without calling onNoData.
            mDetailData = (OrderDetailResult.DataBeanX) getIntent().getSerializableExtra(ORDER_DETAIL);
            if (mDetailData != null) {
                refreshUI(mDetailData);
                loadDelivery(mDetailData.getOrder_id());
            }
        } catch (Exception e) {
            e.printStackTrace();
            onNoData();
        }
    }

    private void refreshUI(OrderDetailResult.DataBeanX detailData) {
        title.setTitle(detailData.getOrder_status_msg());
        LinearLayout orderDetailLayout = findViewById(R.id.order_detail_views_layout);
        // Every child of this layout must be an OrderDetailBaseView, or the cast throws and
        // refreshData falls back to onNoData.
        for (int i = 0; i < orderDetailLayout.getChildCount(); i++) {
            OrderDetailBaseView view = (OrderDetailBaseView) orderDetailLayout.getChildAt(i);
            view.initData(detailData);
        }
        deliveryListView.initData(detailData);
    }


    @Override
    protected void initData(CarrierResult mData) {
        // Only the result's data field reaches the list; the rest of the CarrierResult is not used
        // here.
        deliveryListView.refreshUI(mData.data);
    }
}
