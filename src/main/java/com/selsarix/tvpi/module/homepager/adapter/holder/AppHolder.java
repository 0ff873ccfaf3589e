/*
 * Shows the home screen's app row as a horizontal strip of apps driven by an inner AppAdapter. The
 * row stays hidden until it is bound with a non-empty app list. Tapping anywhere on the item opens
 * AppHomeActivity.
 */
package com.selsarix.tvpi.module.homepager.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.tvpi.module.app.AppHomeActivity;
import com.selsarix.tvpi.module.homepager.adapter.AppAdapter;
import com.selsarix.tvpi.module.homepager.adapter.bean.SmartScreenAppBean;
import com.selsarix.tvpi.view.decoration.CommonHorizontalItemDecoration;
import com.selsarix.tvpilib.R;

public class AppHolder extends RecyclerView.ViewHolder{

    private RecyclerView rvApp;
    private RelativeLayout root;
    private AppAdapter adapter;

    public AppHolder(View itemView, final Context context) {
        super(itemView);
        rvApp = itemView.findViewById(R.id.rv_app);
        rvApp.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvApp.addItemDecoration(new CommonHorizontalItemDecoration(DimensUtils.dp2Px(context, 15), DimensUtils.dp2Px(context, 10)));
        // With nested scrolling turned off, the outer list handles the scroll gestures.
        rvApp.setNestedScrollingEnabled(false);
        adapter = new AppAdapter(context);
        rvApp.setAdapter(adapter);

        root = itemView.findViewById(R.id.root);
        // Starting hidden keeps the row out of view until onBind finds data.
        root.setVisibility(View.GONE);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppHomeActivity.start(context);

            }
        });
    }

    public void onBind(SmartScreenAppBean bean){
        // A null bean, a null list or an empty list all hide the row, and the inner adapter keeps
        // whatever it held before.
        if (bean == null || bean.appModelList == null || bean.appModelList.isEmpty()){
            root.setVisibility(View.GONE);
        }else {
            root.setVisibility(View.VISIBLE);
            adapter.setData(bean.appModelList);
        }
    }
}
