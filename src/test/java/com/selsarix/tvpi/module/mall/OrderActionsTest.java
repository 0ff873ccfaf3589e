/*
 * Exercises the buttons on mall order pages: cancelling with a reason, paying, confirming receipt,
 * after-sale requests, invoice, buy again, contact, logistics, refund progress and the shipping
 * reminder. Each test adds orders to the server with order or payable, opens a page through detail
 * or OrderListActivity, clicks buttons found by their text with withText, and then waits for a
 * toast, a dialog or a started screen. Some tests also check the order's fields on the server
 * afterwards. PaidPayTask replaces PayTask only in the test that asks for it through @Config.
 */
package com.selsarix.tvpi.module.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.selsarix.smartmall.data.mobile.data.OrderDetailResult;
import com.selsarix.tvpi.module.mall.dialog.OrderCancleReasonDialog;
import com.selsarix.tvpi.module.mall.dialog.OrderReturnMoneyMenuDialog;
import com.selsarix.tvpilib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.server.MallServer;

@RunWith(RobolectricTestRunner.class)
public class OrderActionsTest extends MallScreens {

    /** The pay service, set to paid by the test: it pays the order and tells the mall. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Set by the test before paying. It is static because Robolectric creates the shadow
         * itself, so the server cannot be passed in.
         */
        static MallServer mall;

        /**
         * Sets order_status to 2 on every order whose payment_info js_api_param equals the string
         * the app passes in, holding the server object's lock while doing so. It then answers with
         * resultStatus "9000", which the app reports with the paid toast.
         */
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            synchronized (mall) {
                for (JsonObject order : mall.orders.values()) {
                    if (order.has("payment_info") && orderInfo.equals(order.getAsJsonObject("payment_info")
                            .getAsJsonObject("data").get("js_api_param").getAsString())) {
                        order.addProperty("order_status", 2);
                    }
                }
            }
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    /**
     * Adds a status-1 (unpaid) order whose payment_info.data.js_api_param is "signed-order-" plus
     * its id; for example, payable(1) gives "signed-order-1", the string payV2 matches.
     */
    private JsonObject payable(int id) {
        JsonObject order = order(id, 1, null);
        JsonObject data = new JsonObject();
        data.addProperty("js_api_param", "signed-order-" + id);
        JsonObject payment = new JsonObject();
        payment.add("data", data);
        order.add("payment_info", payment);
        return order;
    }

    /**
     * Opens the detail page for an order and waits until its bottom buttons are shown, which means
     * the order has loaded and the buttons for its status exist.
     */
    private OrderDetailActivity detail(int orderId) {
        OrderDetailActivity.start(host(), orderId);
        OrderDetailActivity activity = openStarted(OrderDetailActivity.class);
        idleUntil(() -> activity.findViewById(R.id.detail_bottom_buttons).isShown());
        return activity;
    }

    /**
     * Fails with the button's title as the message when no shown view has that text.
     */
    private static void click(Activity activity, String title) {
        View button = withText(activity.getWindow().getDecorView(), title);
        assertNotNull(title, button);
        button.performClick();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the reason picker with this title and picks its first reason. */
    private static void pickFirstReason(String title) {
        idleUntil(() -> dialog() instanceof OrderCancleReasonDialog && dialog().isShowing());
        Dialog reasons = dialog();
        assertNotNull(withText(reasons.getWindow().getDecorView(), title));
        RecyclerView list = reasons.findViewById(R.id.reason_list);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /**
     * Waits until the latest toast has exactly this text, so any earlier toast does not count.
     */
    private static void toastIs(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anOrderCancelledWithAReasonIsListedAsCancelled() {
        order(1, 1, null);
        OrderListActivity.start(host());
        OrderListActivity list = openStarted(OrderListActivity.class);
        // A status-1 order is listed on tab 1 only.
        idleUntil(() -> OrderListActivityTest.rows(list, 1) == 1);

        withText(OrderListActivityTest.tab(list, 1), "取消订单").performClick();
        // Cancelling asks for confirmation first, and only after that does the reason picker
        // appear.
        dialog().findViewById(R.id.dialog_bt_ok).performClick();
        pickFirstReason("取消订单原因");
        toastIs("取消订单:成功");

        assertEquals("不想买了", server.orders.get(1).get("cancel_reason").getAsString());
        // After a successful cancel, the list opens the detail page of the cancelled order.
        assertEquals(1, openStarted(OrderDetailActivity.class).orderId);
        // The order leaves tab 1 and shows on tab 5 with the cancelled label.
        idleUntil(() -> OrderListActivityTest.rows(list, 5) == 1 && OrderListActivityTest.rows(list, 1) == 0);
        assertNotNull(withText(OrderListActivityTest.tab(list, 5), "已取消"));
    }

    @Test
    public void reasonsArrivingAfterThePageClosedOpenNoPicker() {
        order(1, 1, null);
        OrderDetailActivity page = detail(1);
        click(page, "取消订单");
        dialog().findViewById(R.id.dialog_bt_ok).performClick();
        // The page is finished before the reasons arrive. The test waits for the getReasonData log
        // entry, which marks the reply as handled, and then checks that no picker was shown.
        page.finish();
        idleUntil(() -> !ShadowLog.getLogsForTag("getReasonData").isEmpty());
        assertFalse(dialog() instanceof OrderCancleReasonDialog);
    }

    @Test
    public void payingThroughTheStandInLeavesTheOrderUnpaid() {
        payable(1);
        click(detail(1), "立即付款");
        // Without PaidPayTask the order is not paid: the app shows the not-finished toast and the
        // order keeps status 1.
        toastIs("支付未完成");
        assertEquals(1, server.orders.get(1).get("order_status").getAsInt());
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void aPaidOrderIsSyncedByItsNumberAndReopened() {
        PaidPayTask.mall = server;
        payable(1);
        click(detail(1), "立即付款");
        // With PaidPayTask the order becomes status 2 and the app reopens the same order's detail
        // page.
        toastIs("支付完成");
        assertEquals(1, openStarted(OrderDetailActivity.class).orderId);
    }

    @Test
    public void confirmingReceiptCompletesTheOrder() {
        order(2, 3, null);
        click(detail(2), "确认收货");
        // Confirming receipt asks first. Only OK moves the order from status 3 to 4, after which
        // the reopened page shows the completed title.
        assertNotNull(withText(dialog().getWindow().getDecorView(), "确定确认收货吗？"));
        dialog().findViewById(R.id.dialog_bt_ok).performClick();
        toastIs("确认收货成功");
        assertEquals(4, server.orders.get(2).get("order_status").getAsInt());
        OrderDetailActivity reopened = openStarted(OrderDetailActivity.class);
        assertEquals(2, reopened.orderId);
        idleUntil(() -> "交易成功".equals(((TextView) reopened.findViewById(R.id.title)).getText().toString()));
    }

    @Test
    public void afterSaleAsksAReasonThenOpensTheApplication() {
        // For a status-2 order, after-sale goes straight to the refund reason and sends order_type
        // 2.
        order(2, 2, null);
        click(detail(2), "申请售后");
        pickFirstReason("退款原因");
        Intent refund = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderRefundActivity.class.getName(), refund.getComponent().getClassName());
        assertEquals("不想买了", refund.getStringExtra("reason"));
        assertEquals(2, refund.getIntExtra("order_type", 0));
        assertEquals(2, refund.getIntExtra("orderStatus", 0));

        // For a status-4 order, after-sale first offers a menu. Its second option asks for a
        // return reason and sends order_type 1, along with status 4 as orderStatus.
        order(4, 4, null);
        click(detail(4), "申请售后");
        assertTrue(dialog() instanceof OrderReturnMoneyMenuDialog);
        dialog().findViewById(R.id.bt_menu_2).performClick();
        pickFirstReason("退货原因");
        refund = shadowOf(app).getNextStartedActivity();
        assertEquals(1, refund.getIntExtra("order_type", 0));
        assertEquals(4, refund.getIntExtra("orderStatus", 0));
    }

    @Test
    public void theOtherButtonsOpenTheirPages() {
        JsonObject done = order(4, 4, null);
        // When the order has an invoice_url, the invoice button opens a web page with that URL in
        // the params map.
        done.addProperty("invoice_url", "http://127.0.0.1/invoice/4");
        OrderDetailActivity page = detail(4);
        click(page, "发票信息");
        Intent invoice = shadowOf(app).getNextStartedActivity();
        assertEquals("app.jaltero.framework.activity.PageActivity", invoice.getComponent().getClassName());
        assertEquals("webPage", invoice.getStringExtra("pageName"));
        assertEquals("http://127.0.0.1/invoice/4", ((Map<?, ?>) invoice.getSerializableExtra("params")).get("webUrl"));
        click(page, "再次购买");
        assertEquals("4", openStarted(MallDetailActivity.class).productId);
        click(page, "联系卖家");
        openStarted(CustomerServiceActivity.class);

        JsonObject sent = order(3, 3, null);
        JsonObject carrier = new JsonObject();
        // A carrier_info holding one empty step gives the logistics button here; the delivery
        // screen receives the whole order detail as a serializable extra.
        carrier.add("data", new com.google.gson.JsonArray());
        carrier.getAsJsonArray("data").add(new JsonObject());
        sent.add("carrier_info", carrier);
        click(detail(3), "查看物流");
        Intent delivery = shadowOf(app).getNextStartedActivity();
        assertEquals(3, ((OrderDetailResult.DataBeanX) delivery.getSerializableExtra("order_detail")).getOrder_id());

        // An order with status 5, sub-status "5_2" and order_type 2 shows refund progress, and its
        // order_type is passed on to OrderRefundInfoActivity.
        JsonObject refunding = order(5, 5, "5_2");
        refunding.addProperty("order_type", 2);
        click(detail(5), "退款进度");
        Intent progress = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderRefundInfoActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals(2, progress.getIntExtra("order_type", 0));

        // A status-2 order offers the shipping reminder, which only shows a toast and opens no
        // screen.
        order(6, 2, null);
        click(detail(6), "提醒发货");
        toastIs("已提醒卖家发货");
    }

    @Test
    public void aRefundUnderWayIsShownOnItsRowAndOpensItsProgress() {
        // Sub-status "5_6" puts a refund label on the order's row on tab 5, and clicking that
        // label opens the refund info for order 5.
        order(5, 5, "5_6");
        OrderListActivity.start(host());
        OrderListActivity list = openStarted(OrderListActivity.class);
        idleUntil(() -> OrderListActivityTest.rows(list, 5) == 1);
        withText(OrderListActivityTest.tab(list, 5), "退款审核失败").performClick();
        assertEquals(5, openStarted(OrderRefundInfoActivity.class).orderId);
    }
}
