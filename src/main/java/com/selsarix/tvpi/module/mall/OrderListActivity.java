/*
 * Shows the user's orders as tabbed pages. A title strip and a ViewPager hold one
 * OrderListFragment per title, and selecting either one moves the other to the same index. Each
 * fetched OrderResult list is handed whole to every fragment. When the list is null or empty, the
 * titles and pager are hidden behind a no-data layout. The Intent's order_type extra picks the
 * starting tab, and OrderListEvent messages from the EventBus trigger a new order fetch.
 */
package com.selsarix.tvpi.module.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selsarix.smartmall.data.mobile.data.OrderResult;
import com.selsarix.tvpi.event.OrderListEvent;
import com.selsarix.tvpi.event.PageSelectEvent;
import com.selsarix.tvpi.module.mall.adapter.OrderFragmentPagerAdapter;
import com.selsarix.tvpi.module.mall.fragment.OrderListFragment;
import com.selsarix.tvpi.module.mall.view.OrderListTitleView;
import com.selsarix.tvpi.util.IOrder;
import com.selsarix.tvpilib.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全部订单
 */

public class OrderListActivity extends MallBaseActivity<OrderResult> implements IOrder {

    private TextView btNoData;
    private OrderListTitleView titleView;
    private ViewPager viewPager;
    private List<OrderListFragment> fragmentsList;
    private View layoutNoData;

    public static void start(Context context) {
        context.startActivity(new Intent(context, OrderListActivity.class));
    }

    /**
     * orderType becomes the index of the tab shown first; start(Context) omits it, so initView
     * falls back to 0, the first tab.
     */
    public static void start(Context context, int orderType) {
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("order_type", orderType);
        context.startActivity(intent);
    }

    /**
     * Starting tab index, read from the launching Intent in initView.
     */
    int orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        // EventBus throws if the same subscriber registers twice, so registration is guarded; the
        // matching unregister in onDestroy stops events reaching a destroyed activity.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initView() {

        Intent intent = getIntent();
        orderType = intent.getIntExtra("order_type", 0);

        titleView = findViewById(R.id.orders_title);
        viewPager = findViewById(R.id.view_pager);
        layoutNoData = findViewById(R.id.layout_nodata);
        btNoData = findViewById(R.id.no_data_btn);
        // The empty-state button posts a PageSelectEvent carrying 1 for other subscribers and
        // closes this screen.
        btNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PageSelectEvent(1));
                finish();
            }
        });
        // Keeps up to four pages on each side of the current one alive instead of destroying them
        // when the user swipes away.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                titleView.setSelection(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // setTitle receives the title strings and orderType, and the loop below sizes the fragment
        // list from the title adapter's item count, so tabs and pages stay one-to-one.
        titleView.setTitle(getResources().getStringArray(R.array.orderListTitles), orderType);
        titleView.setOnTitleSelectListener(new OrderListTitleView.OnTitleSelectListener() {
            @Override
            public void onTitleSelect(int i) {
                viewPager.setCurrentItem(i);
            }
        });


        fragmentsList = new ArrayList<>();

        // One fragment per title, each built with its own index; for example, three titles give
        // fragments 0, 1 and 2.
        for (int i = 0; i < titleView.getAdapter().getItemCount(); i++) {
            fragmentsList.add(new OrderListFragment(i));
        }
        viewPager.setAdapter(new OrderFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        // Applied after the adapter is set, so the pager already has pages to move to.
        viewPager.setCurrentItem(orderType);
    }

    @Override
    protected void refreshData() {
        // Fetches with 0 and true; onEvent passes false instead when the event's order type is 1.
        getOrderList(0, true);
    }

    @Override
    protected void initData(OrderResult result) {
        // A null or empty list takes the no-data path.
        if (result.getData() == null || result.getData().size() == 0) {
            onNoData();
        } else {
            layoutNoData.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);

            // Every fragment receives the same complete list.
            for (OrderListFragment fragment : fragmentsList) {
                fragment.setData(result.getData());
            }

        }
    }

    @Override
    protected void onNoData() {
        dismissLoading();
        layoutNoData.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        // Each fragment is told loading has ended, even though the pager is now hidden.
        for (OrderListFragment fragment : fragmentsList) {
            fragment.loadEnd();
        }
    }

    /**
     * Delivered on the main thread. An event with order type 1 fetches with false as the second
     * argument, and any other type runs refreshData, which is the same fetch with true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderListEvent oe) {
        if (oe.getOrderType() == 1) {
            getOrderList(0, false);
        } else
            refreshData();
    }
}
