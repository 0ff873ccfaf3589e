/*
 * Turns taps on order action buttons into dialogs, payments, network calls and screen launches for
 * mall orders. cliclkFunction reads the trimmed text of the tapped TextView and matches it against
 * ButtonTitle and SubStatusTitle constants to pick a handler; the detail-screen overload first
 * copies its fields into a list-item object. Cancel, payment sync and receipt confirmation each
 * post an order-list refresh event and open the order detail screen on success, and show a toast
 * otherwise. initStrings fills the static string arrays and colors once, and must run before
 * anything reads them.
 */
package com.selsarix.tvpi.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartmall.data.api.HttpSubscribe;
import com.selsarix.smartmall.data.api.HttpThrowable;
import com.selsarix.smartmall.data.mobile.data.BaseResult;
import com.selsarix.smartmall.data.mobile.data.OrderDetailResult;
import com.selsarix.smartmall.data.mobile.data.OrderResult;
import com.selsarix.smartmall.data.mobile.data.PaymentResult;
import com.selsarix.smartmall.data.mobile.http.MobileRequestService;
import com.selsarix.tvpi.event.OrderListEvent;
import com.selsarix.tvpi.module.mall.CustomerServiceActivity;
import com.selsarix.tvpi.module.mall.DeliveryDetailActivity;
import com.selsarix.tvpi.module.mall.MallDetailActivity;
import com.selsarix.tvpi.module.mall.OrderDetailActivity;
import com.selsarix.tvpi.module.mall.OrderRefundActivity;
import com.selsarix.tvpi.module.mall.OrderRefundInfoActivity;
import com.selsarix.tvpi.module.mall.dialog.OrderCancleDialog;
import com.selsarix.tvpi.module.mall.dialog.OrderCancleReasonDialog;
import com.selsarix.tvpi.module.mall.dialog.OrderReturnMoneyMenuDialog;
import com.selsarix.tvpi.module.mall.pay.Pay;
import com.selsarix.tvpi.module.mall.pay.PayFactory;
import com.selsarix.tvpi.module.mall.pay.PayParams;
import com.selsarix.tvpilib.R;
import com.google.gson.Gson;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class OrderUtils implements IOrder {

    public static final String TAG = "OrderUtils";
    /**
     * Null until initStrings runs. initStrings also tests buttonTitles for null to decide whether
     * to load at all.
     */
    public static String[] buttonTitles;
    public static String[] orderStatusTitles;
    public static String[] orderSubStatusTitles;

    /**
     * Resolved color ints, set together with the string arrays in initStrings; 0 until then.
     */
    public static int color_button_blue;
    public static int color_title_select;
    public static int color_title_normal;
    public static int color_mall_black;
    public static int color_mall_black_40;

    /**
     * Loads once per process. The null check skips later calls, so a later call with another
     * context or changed configuration keeps the first values.
     */
    public static void initStrings(Context context) {
        if (buttonTitles == null) {
            Resources resources = context.getResources();
            buttonTitles = resources.getStringArray(R.array.buttonTitles);
            orderStatusTitles = resources.getStringArray(R.array.orderStatusTitles);
            orderSubStatusTitles = resources.getStringArray(R.array.orderSubStatusTitles);

            color_button_blue = resources.getColor(R.color.color_button_blue);
            color_title_select = resources.getColor(R.color.color_order_title_select);
            color_title_normal = resources.getColor(R.color.color_order_title_normal);
            color_mall_black = resources.getColor(R.color.mall_black);
            color_mall_black_40 = resources.getColor(R.color.mall_black_40);
        }
    }

    /**
     * Two-step cancel: a confirm dialog, then a reason dialog. The request is sent only after a
     * reason is chosen, and only onOk is handled here.
     */
    public static void cancle(Context context, final int orderId) {
        OrderCancleDialog dialog = new OrderCancleDialog(context);
        dialog.setOnButtonClickListener(new OrderCancleDialog.OnClickListener() {
            @Override
            public void onOk(View view) {
                // Type 3 is the reason-dialog type used for cancelling; the refund paths in
                // cliclkFunction pass 1 or 2 through salesReturn.
                OrderCancleReasonDialog reasonDialog = new OrderCancleReasonDialog(context, 3);
                reasonDialog.setOnReasonListener(new OrderCancleReasonDialog.OnReasonListener() {
                    @Override
                    public void onReason(String reason) {
                        cancleOrder(context, orderId, reason);
                    }
                })
                        .show();
            }
        }).show();
    }

    /**
     * Sends the cancel request with the chosen reason. With isOk it refreshes order lists and
     * reopens the detail screen. A null result or a non-ok result shows a failure toast, with the
     * server message when there is a result.
     */
    private static void cancleOrder(final Context context, final int orderId, String reason) {
        MobileRequestService.getInstance().cancletOrderNew(new HttpSubscribe<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                Log.d(TAG, "onSuccess: " + new Gson().toJson(baseResult));
                String msg;
                if (baseResult == null) {
                    msg = "取消订单" + ":失败";
                } else if (baseResult.isOk()) {
                    msg = "取消订单:" + baseResult.getMsg();
                    flushOrderList();
                    OrderDetailActivity.start(context, orderId);
                } else {
                    msg = "取消订单失败:" + baseResult.getMsg();
                }
                ToastUtils.getInstance().showGlobalLong(msg);
            }

            @Override
            public void onError(HttpThrowable httpThrowable) {
                Log.d(TAG, "onError: " + httpThrowable.toString());
                // The error toast uses the ButtonTitle.CANCEL_ORDER text, not the fixed phrase
                // used on the success path.
                ToastUtils.getInstance().showGlobalLong(ButtonTitle.CANCEL_ORDER + ":失败");
            }
        }, orderId, reason);
    }

    /**
     * Pays with the payment string already carried by the order (js_api_param). It returns with no
     * toast or callback when the payment info or its data is missing.
     */
    public static void pay(final Context context, final OrderResult.DataBeanX data) {

        //支付参数
        PayParams payParams = new PayParams();
        if (data.getPayment_info() == null || data.getPayment_info().getData() == null)
            return;
        Log.d(TAG, "payOrder: " + data.getPayment_info().getData().getJs_api_param());
        payParams.setOrderInfo(data.getPayment_info().getData().getJs_api_param());
        // The cast requires context to be an Activity. The "alipay" implementation is requested
        // whatever the order's payment info holds.
        PayFactory.createPay("alipay").payOrder((Activity) context, payParams, new Pay.PayListener() {
            @Override
            public void onSuccess() {
                Log.d("pay", "payOrder onSuccess orderId=" + data.getOrder_no());
                String orderNumber = data.getOrder_no();
                // A client-side payment success is followed by a server sync keyed by order
                // number, while the detail screen is later opened by numeric order id.
                syncPayOrder(context, orderNumber, data.getOrder_id());
            }

            @Override
            public void onFail(String retCode, String errMsg) {
                Log.d(TAG, "payOrder onFail: " + errMsg);
                ToastUtils.getInstance().showGlobalShort(errMsg);
            }
        });
    }

    /**
     * 支付完成同步订单
     */
    private static void syncPayOrder(final Context context, String orderNumber, final int order_id) {
        // Reports the order number to the server after the client-side payment succeeds.
        // result.isState() chooses between the refresh-and-open path and a try-later toast.
        MobileRequestService.getInstance().payment(new HttpSubscribe<PaymentResult>() {
            @Override
            public void onSuccess(PaymentResult result) {
                if (result.isState()) {
                    ToastUtils.getInstance().showGlobalLong("支付完成");
                    flushOrderList();
                    OrderDetailActivity.start(context, order_id);
                } else {
                    ToastUtils.getInstance().showGlobalShort("订单数据同步失败,请稍后");
                }
            }

            @Override
            public void onError(HttpThrowable httpThrowable) {
                Log.d(TAG, "onError: " + httpThrowable);
                // The server's error message is shown as is.
                ToastUtils.getInstance().showGlobalShort(httpThrowable.getErrMsg());
            }
        }, orderNumber);
    }

    public static void buyAgin(Context context, int product_id) {
        // The int id is passed as a string, e.g. 42 becomes "42".
        MallDetailActivity.start(context, product_id + "");
    }

    /**
     * Only shows a toast; no request is sent.
     */
    public static void remind() {
        ToastUtils.getInstance().showGlobalLong("已提醒卖家发货");
    }

    /**
     * Confirms receipt after a yes/no dialog whose title and button labels are set here, with an
     * empty message. Success refreshes lists and opens the detail screen. A null result, a non-ok
     * result or a network error each show a failure toast.
     */
    public static void commit(final Context context, final int orderId) {
        OrderCancleDialog dialog = new OrderCancleDialog(context).setTitle("确定确认收货吗？").setMsg("")
                .setOkTitle(context.getString(R.string.dialog_ok))
                .setCancleTitle(context.getString(R.string.dialog_cancle));
        dialog.setOnButtonClickListener(new OrderCancleDialog.OnClickListener() {
            @Override
            public void onOk(View view) {
                MobileRequestService.getInstance().confirmOrderNew(new HttpSubscribe<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        if (baseResult != null) {
                            if (baseResult.isOk()) {
                                ToastUtils.getInstance().showGlobalLong("确认收货成功");
                                flushOrderList();
                                OrderDetailActivity.start(context, orderId);
                            } else {
                                ToastUtils.getInstance().showGlobalLong("确认收货失败:" + baseResult.getMsg());
                            }
                        } else {
                            ToastUtils.getInstance().showGlobalLong("确认收货失败");
                        }
                    }

                    @Override
                    public void onError(HttpThrowable httpThrowable) {
                        ToastUtils.getInstance().showGlobalLong("确认收货失败");
                    }
                }, orderId);
            }
        }).show();
    }

    /**
     * Posts OrderListEvent(0) on the default EventBus so subscribed order lists reload. Every
     * successful cancel, payment sync and receipt confirmation calls it.
     */
    public static void flushOrderList() {
        EventBus.getDefault().post(new OrderListEvent(0));
    }

    /**
     * Shows the reason dialog for the given refund type and forwards the chosen reason to
     * listener. With a null listener the choice does nothing.
     */
    public static void salesReturn(final Context context, final int returnType, final OrderCancleReasonDialog.OnReasonListener listener) {
        new OrderCancleReasonDialog(context, returnType).setOnReasonListener(new OrderCancleReasonDialog.OnReasonListener() {
            @Override
            public void onReason(String reason) {
                if (listener != null)
                    listener.onReason(reason);
            }
        }).show();
    }

    /**
     * Opens the invoice url in another app's web page activity by explicit component. The url goes
     * in a HashMap extra under "webUrl", with pageName "webPage". If that component cannot be
     * resolved, startActivity throws ActivityNotFoundException, which is not caught here.
     */
    public static void invoiceInformation(Context context, String url) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.obbetia.smartsystem.vhome", "app.jaltero.framework.activity.PageActivity");
        HashMap<String, String> params = new HashMap<>();
        params.put("webUrl", url);
        intent.setAction("com.obbetia.smartsystem.vhome.intent");
        intent.putExtra("params", params);
        intent.putExtra("pageName", "webPage");
        intent.setComponent(cn);
        context.startActivity(intent);
    }

    public static void carrierInfo(final Context context, OrderDetailResult.DataBeanX dataBeanX) {
        // Null details are ignored. Otherwise the delivery screen receives the whole detail
        // object.
        if (dataBeanX == null)
            return;
        DeliveryDetailActivity.start(context, dataBeanX);
    }

    public static void contactSeller(Context context) {
        CustomerServiceActivity.start(context);
    }

    public static void returnMoneyInfo(Context context, int order_id, int order_type) {
        OrderRefundInfoActivity.start(context, order_id, order_type);
    }

    /**
     * Detail-screen overload. Logistics info is handled here because it needs the detail object.
     * Every other label is dispatched through the list overload; past the logistics check,
     * dataBeanX must be non-null.
     */
    public static void cliclkFunction(View view, OrderDetailResult.DataBeanX dataBeanX) {
        // Taps on a view that is not a TextView, or on empty text, are ignored. Matching uses the
        // trimmed visible text, so labels must equal the title constants exactly.
        if (!(view instanceof TextView)) return;
        CharSequence text = ((TextView) view).getText();
        if (TextUtils.isEmpty(text)) return;
        String sText = text.toString().trim();
        Context context = view.getContext();
        if (ButtonTitle.LOGISTICS_INFO.equals(sText)) {
            carrierInfo(context, dataBeanX);
            return;
        }
        // The fields that the list overload and pay read are copied into a fresh list-item object.
        OrderResult.DataBeanX data = new OrderResult.DataBeanX();
        data.setOrder_id(dataBeanX.getOrder_id());
        data.setOrder_no(dataBeanX.getOrder_no());
        data.setProduct_id(dataBeanX.getProduct_id());
        data.setOrder_status(dataBeanX.getOrder_status());
        data.setOrder_sub_status(dataBeanX.getOrder_sub_status());
        data.setInvoice_url(dataBeanX.getInvoice_url());
        data.setProduct_id(dataBeanX.getProduct_id());
        data.setPayment_info(dataBeanX.getPayment_info());
        data.setOrder_type(dataBeanX.getOrder_type());
        cliclkFunction(view, data);
    }

    /**
     * List-screen dispatcher. Each branch compares the trimmed label with one or more title
     * constants, and a label matching none of them does nothing.
     */
    public static void cliclkFunction(View view, OrderResult.DataBeanX dataBeanX) {
        if (!(view instanceof TextView)) return;
        CharSequence text = ((TextView) view).getText();
        if (TextUtils.isEmpty(text)) return;
        String sText = text.toString().trim();
        Context context = view.getContext();
        // Values are read up front so the anonymous listener below can capture them; orderSataus
        // is effectively final for that reason.
        final int orderId = dataBeanX.getOrder_id();
        int orderSataus = dataBeanX.getOrder_status();
        int product_id = dataBeanX.getProduct_id();
        String invoice_url = dataBeanX.getInvoice_url();
        if (ButtonTitle.CANCEL_ORDER.equals(sText)) {
            cancle(context, orderId);
        } else if (ButtonTitle.PAY_ORDER.equals(sText)) {
            pay(context, dataBeanX);
        } else if (ButtonTitle.BUY_AGAIN.equals(sText)) {
            buyAgin(context, product_id);
        } else if (ButtonTitle.NOTICE_SELLER.equals(sText)) {
            remind();
        } else if (ButtonTitle.COMMIT_ORDER.equals(sText)) {
            commit(context, orderId);
        } else if (ButtonTitle.AFTER_SALE.equals(sText) || ButtonTitle.ONLY_MONEY.equals(sText) || ButtonTitle.MONEY_AND_PRODUCT.equals(sText)) {
            int type;
            if (ButtonTitle.MONEY_AND_PRODUCT.equals(sText)) {
                type = 1;
            } else {
                type = 2;
            }
            final int rType = type;
            // Refunds proceed only at order status 2 or 4; any other status makes these labels do
            // nothing. At status 4 the after-sale label opens a menu dialog anchored to the tapped
            // view. At status 2 it goes straight to the reason dialog with type 2.
            if (orderSataus == 2 || orderSataus == 4) {
                if (ButtonTitle.AFTER_SALE.equals(sText) && orderSataus == 4) {
                    new OrderReturnMoneyMenuDialog(context, dataBeanX).show(view);
                    return;
                }

                salesReturn(context, rType, new OrderCancleReasonDialog.OnReasonListener() {
                    @Override
                    public void onReason(String reason) {
                        // The status captured at tap time is passed to the refund screen along
                        // with the reason and type.
                        OrderRefundActivity.start(context, orderId, reason, rType, orderSataus);
                    }
                });
            }
        } else if (ButtonTitle.INVOICE_INFO.equals(sText)) {
            invoiceInformation(context, invoice_url);
        } else if (ButtonTitle.CONTACT_SELLER.equals(sText)) {
            contactSeller(context);
        } else if (ButtonTitle.AFTER_SALE_INFO.equals(sText) || ButtonTitle.MONEY_PROCESS.equals(sText)
                || ButtonTitle.MONEY_INFO.equals(sText) || ButtonTitle.PRODUCT_PROCESS.equals(sText)
                || ButtonTitle.PRODUCT_INFO.equals(sText)
                || SubStatusTitle.MONEY_CHECK.equals(sText) || SubStatusTitle.MONEY_CHECK_FAILED.equals(sText)
                || SubStatusTitle.MONEY_OK.equals(sText) || SubStatusTitle.MONEY_FAILED.equals(sText)
                || SubStatusTitle.PRODUCT_CHECK.equals(sText) || SubStatusTitle.PRODUCT_CHECK_FAILED.equals(sText)
                || SubStatusTitle.PRODUCT_OK.equals(sText) || SubStatusTitle.PRODUCT_FAILED.equals(sText)
        ) {
            // Any refund-progress or refund sub-status label opens the refund info screen with the
            // order's id and type.
            returnMoneyInfo(context, orderId, dataBeanX.getOrder_type());
        }
    }
}
