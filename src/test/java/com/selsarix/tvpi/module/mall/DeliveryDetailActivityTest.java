/*
 * Opens the delivery screen the way a user does, from an order's detail page through its logistics
 * button. It checks the carrier heading and the timeline built from the order's carrier_info. The
 * server, host and activity-opening helpers come from MallScreens.
 */
package com.selsarix.tvpi.module.mall;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selsarix.tvpilib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeliveryDetailActivityTest extends MallScreens {

    /**
     * Builds one carrier step with the same value for time and ftime, so the test holds whichever
     * field the screen reads.
     */
    private static JsonObject step(String context, String time) {
        JsonObject step = new JsonObject();
        step.addProperty("context", context);
        step.addProperty("time", time);
        step.addProperty("ftime", time);
        return step;
    }

    /**
     * Reads a text from a bound timeline row. It throws if that row has no view holder yet, which
     * is why callers first idle until the holder exists.
     */
    private static String row(RecyclerView timeline, int position, int id) {
        return ((TextView) timeline.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theDeliveryShowsTheCarrierAndItsTimelineUnderTheAddress() {
        // Status 3 is the state in which the detail page offers the logistics button; order 3 is
        // named with its id, which gives the expected item name.
        JsonObject order = order(3, 3, null);
        JsonObject carrier = new JsonObject();
        carrier.addProperty("name", "顺丰速运");
        carrier.addProperty("nu", "SF1001");
        JsonArray steps = new JsonArray();
        steps.add(step("派送中", "2024-01-02 10:05:00"));
        steps.add(step("已揽件", "2024-01-01 08:30:00"));
        carrier.add("data", steps);
        order.add("carrier_info", carrier);
        OrderDetailActivity.start(host(), 3);
        OrderDetailActivity detail = openStarted(OrderDetailActivity.class);
        idleUntil(() -> detail.findViewById(R.id.detail_bottom_buttons).isShown());
        withText(detail.getWindow().getDecorView(), "查看物流").performClick();

        DeliveryDetailActivity activity = openStarted(DeliveryDetailActivity.class);
        View list = activity.findViewById(R.id.deliver_list);
        RecyclerView timeline = activity.findViewById(R.id.logistics_rv);
        // Three rows: the address row, then the two carrier steps in the order they were added.
        idleUntil(() -> timeline.getAdapter().getItemCount() == 3 && timeline.findViewHolderForAdapterPosition(2) != null);
        assertEquals("顺丰速运  SF1001", ((TextView) list.findViewById(R.id.title)).getText().toString());
        assertEquals("电视支架3", ((TextView) activity.findViewById(R.id.item_order_name)).getText().toString());
        // Row 0 is the delivery address with the phone masked, not a carrier step, so the steps
        // start at position 1.
        assertEquals("[收货地址] 北京市朝阳区 138****5678", row(timeline, 0, R.id.context_tv));
        assertEquals("派送中", row(timeline, 1, R.id.context_tv));
        // "2024-01-02 10:05:00" is split into the date "01-02" and the time "10:05"; the year and
        // seconds are dropped.
        assertEquals("01-02", row(timeline, 1, R.id.date_tv));
        assertEquals("10:05", row(timeline, 1, R.id.time_tv));
        assertEquals("08:30", row(timeline, 2, R.id.time_tv));
    }
}
