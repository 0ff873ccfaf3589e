/*
 * Configures the three action buttons at the bottom of an order detail screen. initData first
 * makes the view and all three buttons visible. A switch on order_status then sets each button's
 * label and hides the ones that don't apply, sometimes refined by the sub-status string. All three
 * buttons share this view as their listener, which passes the tapped button and the stored order
 * to OrderUtils.cliclkFunction.
 */
package com.selsarix.tvpi.module.mall.view.orderdetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartmall.data.mobile.data.OrderDetailResult;
import com.selsarix.tvpi.module.local.utils.ViewUtils;
import com.selsarix.tvpi.util.IOrder;
import com.selsarix.tvpi.util.OrderUtils;
import com.selsarix.tvpilib.R;

public class OrderDetailBottomButtonsView extends OrderDetailBaseView implements View.OnClickListener, IOrder {
    TextView bottm_bt1;
    TextView bottm_bt2;
    TextView bottm_bt3;

    public OrderDetailBottomButtonsView(Context context) {
        super(context);
    }

    public OrderDetailBottomButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderDetailBottomButtonsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId(){
        return R.layout.layout_order_detail_bottom_btn;
    }

    @Override
    protected void initView(){
        super.initView();
        bottm_bt1 = findViewById(R.id.bottm_bt1);
        bottm_bt2 = findViewById(R.id.bottm_bt2);
        bottm_bt3 = findViewById(R.id.bottm_bt3);
        ViewUtils.setClickBg(bottm_bt1);
        ViewUtils.setClickBg(bottm_bt2);
        ViewUtils.setClickBg(bottm_bt3);
        bottm_bt1.setOnClickListener(this);
        bottm_bt2.setOnClickListener(this);
        bottm_bt3.setOnClickListener(this);
    }
    public void initData(OrderDetailResult.DataBeanX data) {
        super.initData(data);
        String order_sub_status = data.getOrder_sub_status();
        // Resetting visibility on every call matters when initData runs again; otherwise a button
        // hidden for a previous status would stay hidden.
        this.setVisibility(VISIBLE);
        bottm_bt1.setVisibility(VISIBLE);
        bottm_bt2.setVisibility(VISIBLE);
        bottm_bt3.setVisibility(VISIBLE);

        // A status not matched by any case, for example 7, leaves all three buttons visible with
        // whatever text they already had.
        switch(data.getOrder_status()) {
            case 1:
                // 按钮1 取消订单，按钮2 隐藏，按钮3 立即付款
                bottm_bt1.setText(ButtonTitle.CANCEL_ORDER);
                bottm_bt3.setText(ButtonTitle.PAY_ORDER);
                bottm_bt2.setVisibility(GONE);
                break;
            case 2:
                // 按钮1 申请售后（子状态2_1时为联系卖家），按钮2 隐藏，按钮3 提醒卖家
                bottm_bt1.setText(ButtonTitle.AFTER_SALE);
                bottm_bt3.setText(ButtonTitle.NOTICE_SELLER);
                bottm_bt2.setVisibility(GONE);
                // 2_1 overwrites the after-sales label set just above, so the order of these two
                // setText calls matters.
                if("2_1".equals(order_sub_status)){
                    bottm_bt1.setText(ButtonTitle.CONTACT_SELLER);
                }
                break;
            case 3:
                // 按钮1 联系卖家，按钮2 物流信息（无物流数据时隐藏），按钮3 提交订单
                bottm_bt1.setText(ButtonTitle.CONTACT_SELLER);
                bottm_bt2.setText(ButtonTitle.LOGISTICS_INFO);
                bottm_bt3.setText(ButtonTitle.COMMIT_ORDER);
                OrderDetailResult.DataBeanX.CarrierInfo carrierInfo = data.getCarrier_info();
                // The checks run left to right, so getData is never called on a null carrier info;
                // an empty list also hides the logistics button.
                if(carrierInfo==null || carrierInfo.getData()==null || carrierInfo.getData().size() == 0) {
                    bottm_bt2.setVisibility(GONE);
                }
                break;
            case 4:
                // 按钮1 申请售后，按钮2 发票信息（无发票时隐藏），按钮3 再次购买
                bottm_bt1.setText(ButtonTitle.AFTER_SALE);
                bottm_bt2.setText(ButtonTitle.INVOICE_INFO);
                bottm_bt3.setText(ButtonTitle.BUY_AGAIN);
                // A null or empty invoice URL hides the invoice button.
                if(TextUtils.isEmpty(data.getInvoice_url())){
                    bottm_bt2.setVisibility(GONE);
                }
                // 4_1 and 4_2 switch button 1 to contact seller. The after-sales panel treats
                // these same sub-statuses as failures.
                if("4_1".equals(order_sub_status) || "4_2".equals(order_sub_status)
                ){
                    bottm_bt1.setText(ButtonTitle.CONTACT_SELLER);
                }
                break;
            case 5:
                // 按钮1 联系卖家，按钮2 按子状态显示，按钮3 再次购买
                bottm_bt3.setText(ButtonTitle.BUY_AGAIN);
                bottm_bt1.setText(ButtonTitle.CONTACT_SELLER);
                // 5_1 leaves only the buy-again button visible. The 5_2 to 5_7 branches keep
                // button 1 as contact seller and relabel button 2.
                if("5_1".equals(order_sub_status)){
                    bottm_bt2.setVisibility(GONE);
                    bottm_bt1.setVisibility(GONE);
                }else if("5_2".equals(order_sub_status)) {
                    bottm_bt2.setText(ButtonTitle.MONEY_PROCESS);
                }else if("5_3".equals(order_sub_status)) {
                    bottm_bt2.setText(ButtonTitle.PRODUCT_PROCESS);
                }else if("5_4".equals(order_sub_status)) {
                    bottm_bt2.setText(ButtonTitle.MONEY_INFO);
                }else if("5_5".equals(order_sub_status)) {
                    bottm_bt2.setText(ButtonTitle.PRODUCT_INFO);
                }else if("5_6".equals(order_sub_status)) {
                    // 5_6 and 5_7 take their text from the sub-status titles rather than the
                    // button titles.
                    bottm_bt2.setText(SubStatusTitle.MONEY_CHECK_FAILED);
                }else if("5_7".equals(order_sub_status)) {
                    bottm_bt2.setText(SubStatusTitle.PRODUCT_CHECK_FAILED);
                }else{
                    // Any other sub-status under status 5 hides button 2 and shows a long global
                    // toast, with one text for an empty sub-status and another for an unrecognised
                    // one.
                    bottm_bt2.setVisibility(GONE);
                    if(TextUtils.isEmpty(order_sub_status)) {
                        ToastUtils.getInstance().showGlobalLong("订单子状态为空");
                        Log.v("order_list", "sub_status is null");
                    }
                    else {
                        ToastUtils.getInstance().showGlobalLong("订单子状态异常");
                        Log.v("order_list", "sub_status is error");
                    }
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Receives taps from all three buttons and passes the tapped button plus the detailData
        // stored by initData.
        OrderUtils.cliclkFunction(v, detailData);
    }
}
