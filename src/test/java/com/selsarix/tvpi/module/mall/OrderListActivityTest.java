/*
 * Robolectric tests for the order list screen, whose ViewPager holds one OrderListFragment per
 * order status, with a title bar above it. tab() looks for the list of a given status among the
 * fragment manager's fragments. If that page has no view yet, it pages the ViewPager there, idles
 * the main looper and looks again. rows() counts that list's items and reads 0 while the list is
 * hidden or has no adapter. The tests cover opening from a weex page, recreation, pull to refresh,
 * the empty page and the empty page's button, which posts a PageSelectEvent on EventBus.
 */
package com.selsarix.tvpi.module.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.liaoinstan.springview.widget.SpringView;
import com.obbetia.weexbase.JsPage;
import com.obbetia.weexbase.module.appupdate.WXAppUpdate;
import com.selsarix.tvpi.event.PageSelectEvent;
import com.selsarix.tvpi.module.mall.fragment.OrderListFragment;
import com.selsarix.tvpilib.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest extends MallScreens {

    /** The list of the tab that lists orders of this status (0: all), swiped to when not yet made. */
    static RecyclerView tab(OrderListActivity activity, int state) {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A fragment whose view is null is skipped, so a page the pager has not built yet is
            // reached by paging to it.
            if (fragment instanceof OrderListFragment && ((OrderListFragment) fragment).state == state && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.orders_list);
            }
        }
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(state);
        // Idling lets the pager build the page before the repeated lookup; the call repeats until
        // a fragment with this state has a view.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return tab(activity, state);
    }

    static int rows(OrderListActivity activity, int state) {
        RecyclerView list = tab(activity, state);
        // Reporting 0 for a hidden list lets idleUntil wait through a loading or empty page
        // instead of counting rows nobody sees.
        return list.getAdapter() == null || !list.isShown() ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void weexOpensTheListOnTheAskedTabAndARowOpensItsOrder() {
        // Order 1 has status 1 and order 2 has status 3, so the all tab should list two orders and
        // tabs 1 and 3 one each.
        order(1, 1, null);
        order(2, 3, null);
        // The weex page exists only to call the module's jumpToMall asking for tab 1, and it is
        // torn down in finally even if that call throws.
        JsPage.setUp();
        try {
            ((WXAppUpdate) JsPage.open().getModule("weexAppUpdate")).jumpToMall("orderManage", "", 1);
        } finally {
            JsPage.tearDown();
        }
        // Opens the list activity that jumpToMall started.
        OrderListActivity activity = openStarted(OrderListActivity.class);
        idleUntil(() -> rows(activity, 0) == 2);

        // The page asked for by jumpToMall is still current after the all tab was counted; the
        // title bar holds six tabs.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.orders_title)).getAdapter().getItemCount());
        assertEquals(1, rows(activity, 1));
        assertEquals(1, rows(activity, 3));
        RecyclerView toPay = tab(activity, 1);
        assertNotNull(withText(toPay, "取消订单"));
        assertNotNull(withText(toPay, "立即付款"));

        // Tapping the first row of tab 1 opens the detail for order 1, the only order with status
        // 1.
        toPay.findViewHolderForAdapterPosition(0).itemView.performClick();
        OrderDetailActivity detail = openStarted(OrderDetailActivity.class);
        assertEquals(1, detail.orderId);
    }
    @Test
    public void aRecreatedListComesBackWithItsTabs() {
        OrderListActivity.start(host());
        ActivityController<OrderListActivity> controller =
                Robolectric.buildActivity(OrderListActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertNotNull(tab(controller.recreate().get(), 1));
        // The controller is taken through pause, stop and destroy so the activity does not outlive
        // the test.
        controller.pause().stop().destroy();
    }

    /**
     * Dispatches one MotionEvent at x 10 and the given y, with down time and event time both set
     * to now, straight to the view.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    @Test
    public void pullingTheListDownReloadsItWithoutTheLoadingScreen() {
        order(1, 1, null);
        OrderListActivity.start(host());
        OrderListActivity activity = openStarted(OrderListActivity.class);
        idleUntil(() -> rows(activity, 0) == 1);
        // Order 2 is added after the first load, so only a reload can show it.
        order(2, 2, null);

        SpringView spring = (SpringView) tab(activity, 0).getParent();
        // Down at y 10, a move to 600, then up: a 590-pixel pull down on the SpringView that wraps
        // the list.
        touch(spring, MotionEvent.ACTION_DOWN, 10);
        touch(spring, MotionEvent.ACTION_MOVE, 600);
        touch(spring, MotionEvent.ACTION_UP, 600);
        // Checked right after release: a pull refresh keeps the full-screen loading view gone.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        idleUntil(() -> rows(activity, 0) == 2);
        // The reload also fills the status 2 tab, which holds only order 2.
        assertEquals(1, rows(activity, 2));
    }

    @Test
    public void noOrdersShowTheNoDataPageAndALaterRefreshShowsTheListAgain() {
        // With no order seeded, the screen replaces the pager and the title bar with the no-data
        // layout.
        OrderListActivity.start(host());
        OrderListActivity activity = openStarted(OrderListActivity.class);
        View noData = activity.findViewById(R.id.layout_nodata);
        idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.view_pager).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.orders_title).getVisibility());

        order(1, 1, null);
        // flushOrderList makes the open list load again; the new order then appears and the
        // no-data layout gives way to the tabs.
        com.selsarix.tvpi.util.OrderUtils.flushOrderList();
        idleUntil(() -> rows(activity, 0) == 1);
        assertEquals(View.GONE, noData.getVisibility());
        assertTrue(activity.findViewById(R.id.orders_title).isShown());
    }

    public static class PageSelected {
        final List<Integer> pages = new ArrayList<>();

        @Subscribe
        public void onEvent(PageSelectEvent event) {
            pages.add(event.page);
        }
    }

    @Test
    public void theNoDataButtonAsksForTheMallPageAndCloses() {
        OrderListActivity.start(host());
        OrderListActivity activity = openStarted(OrderListActivity.class);
        TextView button = activity.findViewById(R.id.no_data_btn);
        idleUntil(button::isShown);
        PageSelected selected = new PageSelected();
        // Registered only around the click and unregistered in finally, so later tests find no
        // leftover subscriber.
        EventBus.getDefault().register(selected);
        try {
            button.performClick();
        } finally {
            EventBus.getDefault().unregister(selected);
        }
        // Exactly one event, for page 1, must be posted, and the list must be closing.
        assertEquals("[1]", selected.pages.toString());
        assertTrue(activity.isFinishing());
    }
}
