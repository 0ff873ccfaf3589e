/*
 * Shows the buyer's name, phone and full address for an order on the order-detail screen. The base
 * view inflates the layout named by getLayoutId, initView binds the three text fields, and
 * initData fills them from the order data.
 */
package com.selsarix.tvpi.module.mall.view.orderdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selsarix.smartmall.data.mobile.data.OrderDetailResult;
import com.selsarix.tvpi.util.CommonUtil;
import com.selsarix.tvpilib.R;

public class OrderDetailUserInfoView extends OrderDetailBaseView {

    private TextView address;
    private TextView name;
    private TextView phone;

    public OrderDetailUserInfoView(Context context) {
        super(context);
    }

    public OrderDetailUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderDetailUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_order_detail_user_info;
    }

    @Override
    protected void initView() {
        super.initView();
        address = findViewById(R.id.address);
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
    }

    /**
     * initView must have bound the fields first. The view becomes visible only once data arrives,
     * and the phone is written through CommonUtil.convertPhoneNum rather than as received.
     */
    @Override
    public void initData(OrderDetailResult.DataBeanX mdata) {
        super.initData(mdata);
        setVisibility(VISIBLE);
        name.setText(mdata.getUser_name());
        phone.setText(CommonUtil.convertPhoneNum(mdata.getUser_phone()));
        address.setText(mdata.getFull_address());
    }
}
