/*
 * Robolectric tests for the order detail screen: one opens OrderDetailActivity for a seeded order
 * and reads the texts it shows, the other drives OrderDetailBottomButtonsView directly with orders
 * built from JSON. Both read views through text(), which turns a hidden view into "-", and
 * buttons(), which joins the three bottom button titles with "|". An expected string such as
 * "取消订单|-|立即付款" therefore says which of the three slots are shown and what each reads.
 */
package com.selsarix.tvpi.module.mall;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selsarix.smartmall.data.mobile.data.OrderDetailResult;
import com.selsarix.tvpi.module.mall.view.orderdetail.OrderDetailBottomButtonsView;
import com.selsarix.tvpi.util.OrderUtils;
import com.selsarix.tvpilib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest extends MallScreens {

    /**
     * Returns the text only when isShown() is true, meaning the view and every ancestor are
     * visible and it is attached to a window; otherwise it returns "-". A button hidden through
     * its parent reads as hidden too.
     */
    static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view.isShown() ? view.getText().toString() : "-";
    }

    /** The bottom buttons' titles, "-" for a hidden one. */
    static String buttons(View root) {
        return text(root, R.id.bottm_bt1) + "|" + text(root, R.id.bottm_bt2) + "|" + text(root, R.id.bottm_bt3);
    }

    @Test
    public void theDetailShowsTheOrderAndTheButtonsItsStatusAllows() {
        // Seeds order 1 with status 1 and no sub-status, then opens the detail activity that
        // start() launched.
        order(1, 1, null);
        OrderDetailActivity.start(host(), 1);
        OrderDetailActivity activity = openStarted(OrderDetailActivity.class);
        View page = activity.getWindow().getDecorView();
        // Every text below is read only after the bottom bar is shown, so the page has filled in
        // from the loaded order first.
        idleUntil(() -> activity.findViewById(R.id.detail_bottom_buttons).isShown());

        assertEquals("等待付款", text(page, R.id.title));
        assertEquals("等待付款：¥99.00", text(page, R.id.price));
        assertEquals("剩29分钟自动关闭", text(page, R.id.time));
        // Name and phone are looked up under the address view's parent, so they come from the same
        // block as the address rather than from the first match on the page.
        View user = (View) page.findViewById(R.id.address).getParent();
        assertEquals("张三", text(user, R.id.name));
        assertEquals("138****5678", text(user, R.id.phone));
        assertEquals("北京市朝阳区", text(page, R.id.address));
        assertEquals("电视支架1", text(page, R.id.item_order_name));
        assertEquals("订单编号：NO-1", text(page, R.id.item_order_number));
        assertEquals("待付金额：", text(page, R.id.item_order_total_real_price_title));
        // Status 1 shows the first and third buttons and hides the middle one.
        assertEquals("取消订单|-|立即付款", buttons(page));
    }

    @Test
    public void theBottomButtonsFollowStatusAndSubStatus() {
        // Loads OrderUtils' strings from the app before any initData call, because this test
        // builds the view by itself.
        OrderUtils.initStrings(app);
        // The view uses host() as its context and becomes that activity's content, so it is
        // attached to a window and isShown() can report it visible.
        OrderDetailBottomButtonsView view = new OrderDetailBottomButtonsView(host());
        ((android.app.Activity) view.getContext()).setContentView(view);
        // Each row holds the status, the sub-status (null for none), an extra field ("carrier" for
        // one logistics step, "invoice" for an invoice URL, null for none) and the expected
        // buttons. For example, status 3 with a carrier step adds the middle logistics button,
        // while status 3 alone leaves that slot hidden.
        String[][] cases = {
                {"2", null, null, "申请售后|-|提醒发货"},
                {"2", "2_1", null, "联系卖家|-|提醒发货"},
                {"3", null, null, "联系卖家|-|确认收货"},
                {"3", null, "carrier", "联系卖家|查看物流|确认收货"},
                {"4", null, "invoice", "申请售后|发票信息|再次购买"},
                {"4", "4_2", null, "联系卖家|-|再次购买"},
                {"5", "5_1", null, "-|-|再次购买"},
                {"5", "5_3", null, "联系卖家|退货进度|再次购买"},
                {"5", "5_6", null, "联系卖家|退款审核失败|再次购买"},
        };
        // The same view is reused for every case, so each initData call must also hide any button
        // that an earlier case showed.
        for (String[] c : cases) {
            JsonObject data = new JsonObject();
            data.addProperty("order_status", Integer.parseInt(c[0]));
            // addProperty with a null String stores a JSON null, which Gson maps to a null
            // sub-status.
            data.addProperty("order_sub_status", c[1]);
            if ("carrier".equals(c[2])) {
                JsonObject carrier = new JsonObject();
                JsonArray steps = new JsonArray();
                // One empty step is enough to make the carrier's data list non-empty.
                steps.add(new JsonObject());
                carrier.add("data", steps);
                data.add("carrier_info", carrier);
            } else if ("invoice".equals(c[2])) {
                data.addProperty("invoice_url", "http://127.0.0.1/invoice");
            }
            view.initData(new Gson().fromJson(data, OrderDetailResult.DataBeanX.class));
            // The message carries the status and sub-status so a failing row can be identified.
            assertEquals(c[0] + " " + c[1], c[3], buttons(view));
        }

        // Status 5 with no sub-status at all still shows the last row's buttons, and it raises a
        // toast saying the sub-status is empty.
        JsonObject unknown = new JsonObject();
        unknown.addProperty("order_status", 5);
        view.initData(new Gson().fromJson(unknown, OrderDetailResult.DataBeanX.class));
        assertEquals("联系卖家|-|再次购买", buttons(view));
        assertEquals("订单子状态为空", ShadowToast.getTextOfLatestToast());
    }
}
