/*
 * Hosts the horizontal category strip and a small indicator that tracks how far it has scrolled.
 * The constructor creates the one VideoCategoryAdapter this holder keeps, and onBind only pushes
 * new data into it. On every scroll the indicator's left margin is recomputed from the strip's
 * offset, range and extent.
 */
package com.selsarix.tvpi.module.movie.adapter.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.data.category.CategoryMainModel;
import com.selsarix.publib.data.category.CategoryMainResp;
import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.tvpi.module.movie.adapter.VideoCategoryAdapter;
import com.selsarix.tvpi.view.decoration.CommonHorizontalItemDecoration;
import com.selsarix.tvpilib.R;

import java.util.List;

public class CategoryHolder extends RecyclerView.ViewHolder {

    private static final String TAG = CategoryHolder.class.getSimpleName();
    private Context context;

    private RecyclerView recyclerView;
    private VideoCategoryAdapter adapter;
    private View indicator;

    public CategoryHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        recyclerView = itemView.findViewById(R.id.category_recyclerview);
        indicator = itemView.findViewById(R.id.indicator);
        recyclerView.addItemDecoration(new CommonHorizontalItemDecoration(DimensUtils.dp2Px(context, 15), DimensUtils.dp2Px(context, 13)));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        adapter = new VideoCategoryAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    int offset = recyclerView.computeHorizontalScrollOffset();
                    int range = recyclerView.computeHorizontalScrollRange();
                    int ext = recyclerView.computeHorizontalScrollExtent();
                    Log.d(TAG, "onScrolled:    " + " offset:" + offset + "   range:" + range + " extent：" + ext);
                    // The cast needs the indicator's parent to be a LinearLayout; a
                    // ClassCastException would be caught below.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
                    // Maps scroll progress onto a 26 dp track: offset 500, range 3000, extent 1000
                    // and 52 px for 26 dp give 500 * 52 / 2000 = 13 px. Multiplying before
                    // dividing keeps integer precision; when range equals extent the division by
                    // zero is caught and the indicator stays put.
                    layoutParams.leftMargin = offset * DimensUtils.dp2Px(context, 26) / (range - ext);
                    indicator.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onBind(CategoryMainResp resp) {
        // resp itself must be non-null; a null or empty list keeps the categories shown before.
        List<CategoryMainModel> data = resp.data;
        if (data != null && data.size() != 0) {
            adapter.addAll(data);
        }
    }
}
