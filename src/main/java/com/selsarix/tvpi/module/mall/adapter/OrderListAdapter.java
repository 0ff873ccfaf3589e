/*
 * Binds each order to a list row and turns its status into two optional action buttons. convert
 * fills in the text and picture, then picks the left (cancel) and right (confirm) titles from the
 * order status. A refund or return sub-status title may replace the left one, and bindButton hides
 * any button without a title. Taps go to the OrderListCallback set by the owner, together with the
 * order and which button was pressed.
 */
package com.selsarix.tvpi.module.mall.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selsarix.smartmall.data.mobile.data.OrderResult;
import com.selsarix.tvpi.util.IOrder;
import com.selsarix.tvpi.util.ImageUtils;
import com.selsarix.tvpi.util.OrderUtils;
import com.selsarix.tvpilib.R;

/**
 * One row per order: number, status, product and total, and two buttons titled with the actions
 * the order's status allows, the titles OrderUtils.cliclkFunction dispatches on. A refund or return
 * under way shows its sub-status title on the left button, which opens its progress.
 */
public class OrderListAdapter extends BaseQuickAdapter<OrderResult.DataBeanX, BaseViewHolder> implements IOrder {
    /**
     * Null until setOrderListCallback is called; taps made before then are ignored.
     */
    private OrderListCallback orderListCallback;

    public interface OrderListCallback {
        void onConfirmClick(View view, OrderResult.DataBeanX dataBeanX);

        void onCancelClick(View view, OrderResult.DataBeanX dataBeanX);
    }

    public OrderListAdapter() {
        super(R.layout.item_order_list);
    }

    public void setOrderListCallback(OrderListCallback orderListCallback) {
        this.orderListCallback = orderListCallback;
    }

    @Override
    protected void convert(BaseViewHolder holder, final OrderResult.DataBeanX item) {
        int status = item.getOrder_status();
        holder.setText(R.id.order_number, "订单编号：" + item.getOrder_no());
        // The status indexes the title table only when it is in range; a status of -1, or one past
        // the table's end, shows an empty status.
        holder.setText(R.id.order_state, status >= 0 && status < OrderUtils.orderStatusTitles.length ? OrderUtils.orderStatusTitles[status] : "");
        holder.setText(R.id.order_name, item.getProduct_name());
        holder.setText(R.id.order_price, "¥" + item.getTotal_price());
        ImageUtils.load(holder.getView(R.id.order_icon), item.getProduct_icon());

        // Both titles start null, so a status that matches no case hides both buttons unless a
        // sub-status supplies the left title.
        String cancelTitle = null;
        String confirmTitle = null;
        switch (status) {
            case OrderStatus.TO_PAY:
                cancelTitle = ButtonTitle.CANCEL_ORDER;
                confirmTitle = ButtonTitle.PAY_ORDER;
                break;
            case OrderStatus.TO_SEND:
                cancelTitle = ButtonTitle.AFTER_SALE;
                confirmTitle = ButtonTitle.NOTICE_SELLER;
                break;
            case OrderStatus.TO_RECEIVE:
                cancelTitle = ButtonTitle.CONTACT_SELLER;
                confirmTitle = ButtonTitle.COMMIT_ORDER;
                break;
            case OrderStatus.OK:
                cancelTitle = ButtonTitle.AFTER_SALE;
                confirmTitle = ButtonTitle.BUY_AGAIN;
                break;
            // A cancelled order gets only the right button.
            case OrderStatus.CANCEL:
                confirmTitle = ButtonTitle.BUY_AGAIN;
                break;
        }
        String subTitle = subStatusTitle(item.getOrder_sub_status());
        if (subTitle != null) {
            // The sub-status wins over the status. An order waiting to be sent with a refund under
            // check shows the refund title on the left instead of the after-sale one, while the
            // right button keeps its status title.
            cancelTitle = subTitle;
        }
        bindButton(holder.getView(R.id.bt_cancel), cancelTitle, item, false);
        bindButton(holder.getView(R.id.bt_confirm), confirmTitle, item, true);
    }

    private void bindButton(TextView button, String title, final OrderResult.DataBeanX item, final boolean confirm) {
        // A null title hides the button and setText(null) leaves it blank; its listener is still
        // set but cannot be tapped while GONE.
        button.setVisibility(title == null ? View.GONE : View.VISIBLE);
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderListCallback == null) {
                    return;
                } else if (confirm) {
                    orderListCallback.onConfirmClick(v, item);
                } else {
                    orderListCallback.onCancelClick(v, item);
                }
            }
        });
    }

    /**
     * The title of a refund or return sub-status; null for none and for a plain cancel (5_1).
     */
    private static String subStatusTitle(String subStatus) {
        // A missing sub-status yields no title before reaching the string switch, which would
        // throw on null.
        if (subStatus == null) {
            return null;
        }
        switch (subStatus) {
            case OrderSubStatus.MONEY_CHECK:
                return SubStatusTitle.MONEY_CHECK;
            case OrderSubStatus.PRODUCT_CHECK:
                return SubStatusTitle.PRODUCT_CHECK;
            case OrderSubStatus.MONEY_OK:
                return SubStatusTitle.MONEY_OK;
            case OrderSubStatus.PRODUCT_OK:
                return SubStatusTitle.PRODUCT_OK;
            case OrderSubStatus.MONEY_CHECK_FAILED:
                return SubStatusTitle.MONEY_CHECK_FAILED;
            case OrderSubStatus.PRODUCT_CHECK_FAILED:
                return SubStatusTitle.PRODUCT_CHECK_FAILED;
            // Both failed money-refund states share one title.
            case OrderSubStatus.MONEY_FAILED_STAT_2:
            case OrderSubStatus.MONEY_FAILED_STAT_4:
                return SubStatusTitle.MONEY_FAILED;
            case OrderSubStatus.PRODUCT_FAILED:
                return SubStatusTitle.PRODUCT_FAILED;
            // Any other sub-status, including a plain cancel, leaves the status title in place.
            default:
                return null;
        }
    }
}
