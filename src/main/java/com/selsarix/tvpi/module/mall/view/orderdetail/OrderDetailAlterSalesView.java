/*
 * Shows the after-sales panel of an order detail screen, driven by the order's sub-status string.
 * The base constructor inflates the layout and hides the view, and initData decides whether to
 * reveal it. It then chooses which inner layout to switch on: a failure title or a cancel/refund
 * progress line. The click handler reads the detailData stored by the base initData.
 */
package com.selsarix.tvpi.module.mall.view.orderdetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selsarix.smartmall.data.mobile.data.OrderDetailResult;
import com.selsarix.tvpi.module.local.utils.ViewUtils;
import com.selsarix.tvpi.util.IOrder;
import com.selsarix.tvpi.util.OrderUtils;
import com.selsarix.tvpilib.R;

public class OrderDetailAlterSalesView extends OrderDetailBaseView implements IOrder{
    private View failedLayout;
    private View infoLayout;
    private TextView failedTitle;
    private TextView info;

    public OrderDetailAlterSalesView(Context context) {
        super(context);
    }

    public OrderDetailAlterSalesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderDetailAlterSalesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    protected int getLayoutId(){
        return R.layout.layout_order_detail_after_sales;
    }

    protected void initView(){
        super.initView();
        failedLayout = findViewById(R.id.failed_layout);
        infoLayout = findViewById(R.id.info_layout);
        failedTitle = findViewById(R.id.failed_title);
        info = findViewById(R.id.info);

        // The whole panel is the tap target rather than an inner button.
        ViewUtils.setClickBg(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String order_sub_status = detailData.getOrder_sub_status();
                // Uses the same exclusion as initData, so an empty sub-status or 5_1 makes the tap
                // do nothing.
                if(!TextUtils.isEmpty(order_sub_status) && !"5_1".equals(order_sub_status))
                    OrderUtils.returnMoneyInfo(getContext(), detailData.getOrder_id(), detailData.getOrder_type());
            }
        });
    }

    public void initData(OrderDetailResult.DataBeanX data) {
        super.initData(data);
        String order_sub_status = data.getOrder_sub_status();
        // Returning here leaves the view GONE, as set by the base initView.
        if(TextUtils.isEmpty(order_sub_status) || "5_1".equals(order_sub_status))
            return;

        // 5_6, 5_7, 2_1, 4_1 and 4_2 show the server message as a failure title, and 5_2 to 5_5
        // show it as a progress line. The two sets do not overlap, so at most one inner layout is
        // switched on.
        if("5_6".equals(order_sub_status)
                || "5_7".equals(order_sub_status)
                || "2_1".equals(order_sub_status)
                || "4_1".equals(order_sub_status)
                || "4_2".equals(order_sub_status)) {
            failedLayout.setVisibility(VISIBLE);
            failedTitle.setText(data.getOrder_sub_status_msg());
        }

        if("5_2".equals(order_sub_status)
                || "5_3".equals(order_sub_status)
                || "5_4".equals(order_sub_status)
                || "5_5".equals(order_sub_status)) {
            infoLayout.setVisibility(VISIBLE);
            info.setText("取消/退款进度：您的订单" + data.getOrder_sub_status_msg());
        }
        // Any non-empty sub-status other than 5_1 reveals the panel, even one in neither list; in
        // that case this method switches on neither inner layout.
        this.setVisibility(VISIBLE);
    }

}
