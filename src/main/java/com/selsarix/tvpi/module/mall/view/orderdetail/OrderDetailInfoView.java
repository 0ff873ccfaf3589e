/*
 * Fills the product and payment summary panel of an order detail screen from one order record.
 * initView caches the child views once. initData then shows the panel and writes the product name,
 * price, product type, quantity, shipping fee, totals and order metadata, building each label by
 * concatenating a fixed prefix with the value. For orders awaiting payment the amount title
 * switches to an amount-due wording, and the product icon is loaded last through ImageUtils.
 */
package com.selsarix.tvpi.module.mall.view.orderdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.smartmall.data.mobile.data.OrderDetailResult;
import com.selsarix.tvpi.util.IOrder;
import com.selsarix.tvpi.util.ImageUtils;
import com.selsarix.tvpilib.R;

public class OrderDetailInfoView extends OrderDetailBaseView implements IOrder{

    protected ImageView item_order_icon;
    protected TextView name;
    protected TextView item_order_unit_price;
    protected TextView item_order_color;
    protected TextView item_order_count;
    protected TextView item_order_total_price;
    protected TextView item_order_total_post_price;
    protected TextView item_order_total_real_price_title;
    protected TextView item_order_total_real_price;
    protected TextView item_order_number;
    protected TextView item_order_time;
    protected TextView item_order_pay_type;

    public OrderDetailInfoView(Context context) {
        super(context);
    }

    public OrderDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderDetailInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected int getLayoutId(){
        return R.layout.layout_order_detail_info;
    }

    protected void initView(){
        super.initView();
        item_order_icon = findViewById(R.id.item_order_icon);
        name = findViewById(R.id.item_order_name);
        item_order_unit_price = findViewById(R.id.item_order_unit_price);
        item_order_color = findViewById(R.id.item_order_color);
        item_order_total_price = findViewById(R.id.item_order_total_price);
        item_order_total_post_price = findViewById(R.id.item_order_total_post_price);
        item_order_total_real_price = findViewById(R.id.item_order_total_real_price);
        item_order_total_real_price_title = findViewById(R.id.item_order_total_real_price_title);
        item_order_count = findViewById(R.id.item_order_count);

        item_order_number = findViewById(R.id.item_order_number);
        item_order_time = findViewById(R.id.item_order_time);
        item_order_pay_type = findViewById(R.id.item_order_pay_type);
    }
    public void initData(OrderDetailResult.DataBeanX data) {
        super.initData(data);
        this.setVisibility(VISIBLE);
        name.setText(data.getProduct_name());
        // A product count of 3 becomes x3. Because of string concatenation, a null field shows as
        // the word null rather than staying empty.
        item_order_count.setText("x"+ data.getProduct_count());
        item_order_unit_price.setText("¥"+ data.getProduct_price());
        item_order_color.setText(data.getProduct_type());
        item_order_total_post_price.setText("+ ¥"+ data.getTotal_paid_carrier());
        // The real-price and total-price lines both show getTotal_price. The shipping fee is
        // displayed on its own line and is not added here.
        item_order_total_real_price.setText("¥"+ data.getTotal_price());

        item_order_total_price.setText("¥"+ data.getTotal_price());
        item_order_number.setText("订单编号："+ data.getOrder_no());
        item_order_time.setText("下单时间："+ data.getOrder_date());
        item_order_pay_type.setText("支付方式："+ data.getPayment_type());

        int status = data.getOrder_status();
        String order_sub_status = data.getOrder_sub_status();
        // Status 1, or status 5 with sub-status 5_1, sets the title to amount due. Otherwise the
        // layout's own title is kept, since this title is only ever set and never restored.
        if(status == 1 || (status == 5 && "5_1".equals(order_sub_status))){
            item_order_total_real_price_title.setText("待付金额：");
        }

        // Passes the product icon value straight from the order to ImageUtils.load.
        ImageUtils.load(item_order_icon ,data.getProduct_icon());
    }

}
