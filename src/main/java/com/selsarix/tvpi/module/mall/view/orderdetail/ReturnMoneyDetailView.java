/*
 * Shows an order's items plus an editable refund amount, contact name and phone for a return
 * request, reusing the order-info logic of its superclass. initData fills the fields from the
 * order. The getters read the edited values back and refill any emptied field from the stored
 * order data. getReturnPrice also keeps the amount between zero and the paid total.
 */
package com.selsarix.tvpi.module.mall.view.orderdetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartmall.data.mobile.data.OrderDetailResult;
import com.selsarix.tvpi.util.CommonUtil;
import com.selsarix.tvpi.util.IOrder;
import com.selsarix.tvpilib.R;

public class ReturnMoneyDetailView extends OrderDetailInfoView implements IOrder {


    protected EditText item_order_return_money;
    protected EditText item_order_user_name;
    protected EditText item_order_user_phone;

    public ReturnMoneyDetailView(Context context) {
        super(context);
    }

    public ReturnMoneyDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReturnMoneyDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_return_money_detail_info;
    }

    @Override
    protected void initView() {
        super.initView();
        item_order_return_money = findViewById(R.id.item_order_return_money);
        item_order_user_name = findViewById(R.id.item_order_user_name);
        item_order_user_phone = findViewById(R.id.item_order_user_phone);
    }


    @Override
    public void initData(OrderDetailResult.DataBeanX mdata) {
        super.initData(mdata);
        item_order_color.setText("规格："+mdata.getProduct_type());
        item_order_count.setText("数量："+mdata.getProduct_count());
        item_order_total_real_price_title.setText("实付");
        item_order_total_post_price.setText("¥"+mdata.getTotal_paid_carrier());
        // The refund amount starts at the order total, and the phone is shown through
        // convertPhoneNum.
        item_order_return_money.setText(mdata.getTotal_price());
        item_order_user_name.setText(mdata.getUser_name());
        item_order_user_phone.setText(CommonUtil.convertPhoneNum(mdata.getUser_phone()));
    }


    /**
     * State 2 locks the refund amount to the prefilled total, and any other state leaves it
     * editable.
     */
    public void setOrderStatus(int state){
        item_order_return_money.setEnabled(state != 2);
    }

    public String getUserName() {
        if(TextUtils.isEmpty(item_order_user_name.getText())){
            item_order_user_name.setText(detailData.getUser_name());
        }
        return item_order_user_name.getText().toString();
    }

    /**
     * An emptied phone field is refilled with the phone as stored in the order, not the converted
     * form that initData shows.
     */
    public String getUserPhone() {
        if(TextUtils.isEmpty(item_order_user_phone.getText())){
            item_order_user_phone.setText(detailData.getUser_phone());
        }
        return item_order_user_phone.getText().toString();
    }

    /**
     * Returns the field text after correcting it. Empty text becomes the order total, a value
     * above the total or below zero is reset with a toast, and unparsable text is reset without
     * one. For example, with a total of 99.00, an input of 120 gives 99.00, while 50 is returned
     * as typed.
     */
    public String getReturnPrice() {

        if(TextUtils.isEmpty(item_order_return_money.getText())){
            item_order_return_money.setText(detailData.getTotal_price());
        }else{
            try {
                float return_price = Float.valueOf(item_order_return_money.getText().toString());
                float max_pay_price = Float.valueOf(detailData.getTotal_price());
                if(return_price > max_pay_price || return_price < 0){
                    item_order_return_money.setText(detailData.getTotal_price());
                    ToastUtils.getInstance().showGlobalLong("退款金额不能大于付款金额");

                }
            } catch (Exception e) {
                e.printStackTrace();
                item_order_return_money.setText(detailData.getTotal_price());
            }
        }
        return item_order_return_money.getText().toString();
    }

}
