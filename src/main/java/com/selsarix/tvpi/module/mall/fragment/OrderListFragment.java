/*
 * Shows a vertical list of orders, optionally narrowed to a single order status. Orders arrive
 * from outside through setData, which may run before or after the view exists, so the adapter is
 * created lazily by whichever of setData or initView runs first, and both read the shared data
 * field. Pull-to-refresh posts an OrderListEvent, and the SpringView spinner is stopped by
 * loadEnd, which setData also calls.
 */
package com.selsarix.tvpi.module.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.smartmall.data.mobile.data.OrderResult;
import com.selsarix.tvpi.base.BaseFragment;
import com.selsarix.tvpi.event.OrderListEvent;
import com.selsarix.tvpi.module.mall.OrderDetailActivity;
import com.selsarix.tvpi.module.mall.adapter.OrderListAdapter;
import com.selsarix.tvpi.module.mall.view.MallLoadingFooter;
import com.selsarix.tvpi.module.mall.view.MallLoadingHeader;
import com.selsarix.tvpi.util.OrderUtils;
import com.selsarix.tvpi.view.decoration.CommonVerticalItemDecoration;
import com.selsarix.tvpilib.R;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderListFragment extends BaseFragment {

    private RecyclerView orderListRecyclerView;
    private OrderListAdapter orderListAdapter;
    private View main;
    private SpringView mSpringView;

    /**
     * Zero shows every order; any other value is matched against each order's status in setData.
     */
    public int state = 0;

    /** For Android, which recreates the fragment with the state kept in its arguments. */
    public OrderListFragment() {
    }

    /**
     * The filter is also stored in the arguments so a recreated fragment can restore it in
     * onCreateView.
     */
    public OrderListFragment(int state) {
        this.state = state;
        Bundle arguments = new Bundle();
        arguments.putInt("state", state);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rereads the filter from the arguments, which is how a fragment rebuilt through the empty
        // constructor gets its state back.
        state = getArguments().getInt("state");
        return inflater.inflate(R.layout.fragment_order_all, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Holds the latest filtered list; initView uses it if setData ran before the view was created.
     */
    List<OrderResult.DataBeanX> data;

    public void setData(List<OrderResult.DataBeanX> data) {
        // Any refresh or load animation in progress ends when new data arrives; before the view
        // exists this does nothing.
        loadEnd();
        // A non-zero state keeps only the orders with that status
        if (state != 0) {
            List<OrderResult.DataBeanX> temp = new ArrayList<>();
            for (OrderResult.DataBeanX dataBeanX : data) {
                if (dataBeanX.getOrder_status() == state) {
                    temp.add(dataBeanX);
                }
            }
            data = temp;
        }
        this.data = data;
        // The adapter may not exist yet if setData runs before initView; initView then reuses this
        // instance.
        if (orderListAdapter == null)
            orderListAdapter = new OrderListAdapter();

        orderListAdapter.setList(this.data);
        orderListAdapter.notifyDataSetChanged();
        // The container is only shown here; when main is still null, initView decides visibility
        // from data instead.
        if (this.data.size() > 0) {
            if (main != null) {
                main.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView(View view) {
        main = view.findViewById(R.id.main);
        // Hides the container while no orders have been delivered.
        if (data == null || data.size() == 0) {
            main.setVisibility(View.GONE);
        }
        orderListRecyclerView = view.findViewById(R.id.orders_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL,
                false);
        orderListRecyclerView.setLayoutManager(layoutManager);

        // Both spacing arguments are 10dp, converted to pixels for this device.
        CommonVerticalItemDecoration carouselDecoration = new CommonVerticalItemDecoration(
                DimensUtils.dp2Px(view.getContext(), 10), DimensUtils.dp2Px(view.getContext(), 10));
        orderListRecyclerView.addItemDecoration(carouselDecoration);

        if (orderListAdapter == null)
            orderListAdapter = new OrderListAdapter();

        orderListAdapter.setList(this.data);

        orderListRecyclerView.setAdapter(orderListAdapter);

        orderListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Opens the detail screen using the clicked order's id; a null item is ignored.
                OrderResult.DataBeanX orderResult = (OrderResult.DataBeanX) adapter.getItem(position);
                if (orderResult != null) {
                    OrderDetailActivity.start(getContext(), orderResult.getOrder_id());
                }
            }
        });


        // Confirm and cancel both pass the view and order to the same OrderUtils method.
        orderListAdapter.setOrderListCallback(new OrderListAdapter.OrderListCallback() {
            @Override
            public void onConfirmClick(View view, OrderResult.DataBeanX dataBeanX) {
                OrderUtils.cliclkFunction(view, dataBeanX);
            }

            @Override
            public void onCancelClick(View view, OrderResult.DataBeanX dataBeanX) {
                OrderUtils.cliclkFunction(view, dataBeanX);
            }
        });

        mSpringView = view.findViewById(R.id.springView);
        mSpringView.setType(SpringView.Type.FOLLOW);
        // A header or footer is added only when the layout has not already supplied one.
        if (mSpringView.getHeader() == null) {
            mSpringView.setHeader(new MallLoadingHeader(getContext()));
        }
        if (mSpringView.getFooter() == null) {
            mSpringView.setFooter(new MallLoadingFooter(getContext()));
        }
        mSpringView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Requests a reload through the default EventBus; the spinner keeps running until
                // loadEnd runs, directly or through setData.
                EventBus.getDefault().post(new OrderListEvent(1));
            }

            @Override
            public void onLoadmore() {
                // Load-more fetches nothing; it only stops the footer animation.
                loadEnd();
            }
        });
    }

    public void loadEnd() {
        // Does nothing until initView has found the SpringView.
        if (mSpringView != null) {
            mSpringView.onFinishFreshAndLoad();
        }
    }
}
