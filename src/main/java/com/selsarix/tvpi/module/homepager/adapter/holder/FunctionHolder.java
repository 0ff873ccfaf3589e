/*
 * Shows the home screen's header function entries in a four-column grid through an inner
 * FunctionAdapter. The click listener is passed to that adapter once, in the constructor. Each
 * bind only hands the bean's list to the adapter.
 */
package com.selsarix.tvpi.module.homepager.adapter.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.tvpi.module.homepager.adapter.FunctionAdapter;
import com.selsarix.tvpi.module.homepager.adapter.bean.SmartScreenHeaderFunctionBean;
import com.selsarix.tvpi.view.decoration.GridDividerItemDecoration;
import com.selsarix.tvpilib.R;

public class FunctionHolder extends RecyclerView.ViewHolder{
    private RecyclerView recyclerView;
    private FunctionAdapter functionAdapter;
    private Context context;

    private static final int START_MODE_ACTIVITY = 1;
    private static final String SPEED_UP_PACKAGE = "com.selsarix.tvmanager";
    private static final String SPEED_UP_ACTION = "selsarix.intent.action.TVMANAGER_ONEKEY_SPEEDUP";
    private static final String TAG = "HeaderHolder";

    public FunctionHolder(View itemView, Context context, FunctionAdapter.FunctionClickListener functionClickListener) {
        super(itemView);
        this.context = context;

        recyclerView = itemView.findViewById(R.id.list_with_arrow);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        functionAdapter = new FunctionAdapter(context);
        recyclerView.addItemDecoration(new GridDividerItemDecoration(context, DimensUtils.dp2Px(context, 15), true));
        recyclerView.setAdapter(functionAdapter);
        // The listener is captured here at creation, so a listener set on SmartScreenAdapter
        // afterwards does not reach this holder.
        functionAdapter.setFunctionClickListener(functionClickListener);

    }

    public void onBind(SmartScreenHeaderFunctionBean bean){
        // SmartScreenAdapter always binds the non-null header bean it created itself. The list
        // inside may still be null until updateHeadFunctionBean supplies one, and it is passed on
        // unchanged.
        functionAdapter.setFunctionBeanLis(bean.functionBeanList);
    }
}
