/*
 * Shows an order's logistics track: a title with the carrier name and tracking number above a
 * vertical list of tracking entries. initData must supply the order details before refreshUI runs,
 * because refreshUI builds a shipping-address entry from them. That entry is placed first in the
 * carrier's entry list, and the list is then handed to the adapter.
 */
package com.selsarix.tvpi.module.mall.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.smartmall.data.mobile.data.OrderDetailResult;
import com.selsarix.tvpi.module.mall.adapter.LogisticsAdapter;
import com.selsarix.tvpi.util.CommonUtil;
import com.selsarix.tvpilib.R;

public class DeliveryListView extends RelativeLayout {

    private RecyclerView mLogisticsListView;
    private LogisticsAdapter mAdapter;
    private OrderDetailResult.DataBeanX mDetailData;
    private TextView title;

    public DeliveryListView(Context context) {
        super(context);
        initView();
    }

    public DeliveryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DeliveryListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_delivery_list, this);
        title = findViewById(R.id.title);
        int dp6 = DimensUtils.dp2Px(getContext(), 6);
        // The title background uses a fixed color, and the radii array holds 6dp in its first four
        // slots and zero in the rest.
        title.setBackground(CommonUtil.getDrawable(Color.parseColor("#EDF4FF"), 0, 0,
                new float[]{dp6, dp6, dp6, dp6, 0, 0, 0, 0, 0, 0}));
        initRecyclerView();
    }

    private void initRecyclerView() {
        mLogisticsListView = findViewById(R.id.logistics_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mLogisticsListView.setLayoutManager(layoutManager);

        mAdapter = new LogisticsAdapter();
        mLogisticsListView.setAdapter(mAdapter);

    }

    public void initData(OrderDetailResult.DataBeanX datas) {
        mDetailData = datas;
    }

    public void refreshUI(OrderDetailResult.DataBeanX.CarrierInfo carrierInfo) {
        // Posting the work makes the title and adapter update on the UI thread, whatever thread
        // refreshUI is called from.
        post(new Runnable() {
            @Override
            public void run() {
                title.setText(carrierInfo.getName() + "  " + carrierInfo.getNu());
                if (carrierInfo.getData() != null) {
                    OrderDetailResult.DataBeanX.CarrierInfo.DataBean dataBean = new OrderDetailResult.DataBeanX.CarrierInfo.DataBean();
                    dataBean.setContext("[收货地址] " + mDetailData.getFull_address() + " " + CommonUtil.convertPhoneNum(mDetailData.getUser_phone()));
                    // The address entry is inserted at index 0 of the carrier's own list, so it
                    // shows first; calling refreshUI twice with the same carrierInfo inserts it
                    // twice.
                    carrierInfo.getData().add(0, dataBean);
                }
                // When getData is null, no address entry is added and the adapter receives null.
                mAdapter.setList(carrierInfo.getData());
            }
        });

    }
}
