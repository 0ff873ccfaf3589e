/*
 * Robolectric tests for the refund progress screen and its ReturnInfoItemView step bar. steps()
 * builds return_process JSON with one entry per process number and a time derived from that
 * number. bar() reads the bar's titles in order and brackets the one whose state icon is selected.
 * The first test opens the activity for a seeded order and also checks the timeline. The second
 * feeds the view directly and checks that a refusal cuts the bar short and that a return of goods,
 * order type 1, shows its own step titles.
 */
package com.selsarix.tvpi.module.mall;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selsarix.smartmall.data.mobile.data.OrderReturnMoneyInfoResult;
import com.selsarix.tvpi.module.mall.view.orderdetail.ReturnInfoItemView;
import com.selsarix.tvpi.util.OrderUtils;
import com.selsarix.tvpilib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderRefundInfoActivityTest extends MallScreens {

    private static JsonArray steps(int... processes) {
        JsonArray steps = new JsonArray();
        for (int process : processes) {
            JsonObject step = new JsonObject();
            step.addProperty("order_return_process", process);
            // Each time embeds its process number so timeline entries can be told apart; only
            // single-digit numbers keep the format.
            step.addProperty("time", "2024-01-0" + process + " 10:00:00");
            steps.add(step);
        }
        return steps;
    }

    /** The step bar's titles, the current one in brackets. */
    static String bar(ViewGroup steps) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < steps.getChildCount(); i++) {
            String title = ((TextView) steps.getChildAt(i).findViewById(R.id.title)).getText().toString();
            // A step counts as current when its iv_state view is selected; the trailing space left
            // by the loop is trimmed on return.
            text.append(steps.getChildAt(i).findViewById(R.id.iv_state).isSelected() ? "[" + title + "]" : title).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void theProgressShowsItsStepsAndTimeline() {
        // Order 5 is a refund (type 2) at sub-status 5_2, with processes 1 and 2 recorded.
        JsonObject order = order(5, 5, "5_2");
        order.addProperty("order_type", 2);
        order.add("return_process", steps(1, 2));
        OrderRefundInfoActivity.start(host(), 5, 2);
        OrderRefundInfoActivity activity = openStarted(OrderRefundInfoActivity.class);
        ViewGroup timeline = activity.findViewById(R.id.detail_title_view);
        // The timeline has one entry per process and puts the newest first: process 2 at the top,
        // process 1 below it.
        idleUntil(() -> timeline.getChildCount() == 2);

        assertEquals("申请退款 [审核中] 财务退款", bar(activity.findViewById(R.id.info_view)));
        assertEquals("审核中", ((TextView) timeline.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("2024-01-02 10:00:00", ((TextView) timeline.getChildAt(0).findViewById(R.id.time)).getText().toString());
        assertEquals("申请退款", ((TextView) timeline.getChildAt(1).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aRefusalEndsTheBarEarlyAndAReturnShowsItsOwnSteps() {
        OrderUtils.initStrings(app);
        // Each row holds the order type, the process numbers and the expected bar. For type 2,
        // processes 1, 2, 4 stop the bar after the first step on a refusal. For type 1, processes
        // 1, 3, 4, 6 run four steps and end on the agreed refund.
        Object[][] cases = {
                {2, new int[]{1, 2, 3}, "申请退款 审核中 [财务退款]"},
                {2, new int[]{1, 2, 4}, "申请退款 [拒绝退款]"},
                {1, new int[]{1, 2}, "申请退货 [拒绝退货]"},
                {1, new int[]{1, 3, 4, 6}, "申请退货 同意退货 退款处理 [同意退款]"},
                {1, new int[]{1, 3, 4, 5}, "申请退货 同意退货 退款处理 [拒绝退款]"},
        };
        for (Object[] c : cases) {
            // A new view for each case, with its order type set before initData, so no bar from an
            // earlier case remains.
            ReturnInfoItemView view = new ReturnInfoItemView(host());
            view.setOrderType((int) c[0]);
            JsonObject result = new JsonObject();
            result.add("data", steps((int[]) c[1]));
            view.initData(new Gson().fromJson(result, OrderReturnMoneyInfoResult.class));
            assertEquals(c[2], bar(view));
        }
    }
}
