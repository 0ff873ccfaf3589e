/*
 * Shows a horizontal row of apps with a "more" link. The constructor configures the inner list
 * once: fixed size, spacing decoration and a horizontal layout manager. Each onBind builds a fresh
 * app adapter from the response and wires the link, which opens the full software list through an
 * in-app URL.
 */
package com.selsarix.tvpi.module.movie.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.data.category.CategoryAppResp;
import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.publib.utils.UIHelper;
import com.selsarix.tvpi.module.movie.adapter.AppCategoryAdapter;
import com.selsarix.tvpi.view.decoration.CommonHorizontalItemDecoration;
import com.selsarix.tvpilib.R;

public class AppHolder extends RecyclerView.ViewHolder {
    private static final String TAG = AppHolder.class.getSimpleName();
    private Context context;
    private TextView title;
    private View more;
    private RecyclerView recyclerView;
    private AppCategoryAdapter adapter;
    public AppHolder(View itemView) {
        super(itemView);
        context=itemView.getContext();
        title=itemView.findViewById(R.id.app_holder_title);
        more=itemView.findViewById(R.id.app_holder_more);
        recyclerView=itemView.findViewById(R.id.app_holder_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new CommonHorizontalItemDecoration(DimensUtils.dp2Px(context,20),DimensUtils.dp2Px(context,10)));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL,false));

    }

    public void onBind(CategoryAppResp resp){
        // A null or empty response returns early, leaving whatever adapter and click handler an
        // earlier bind set.
        if(resp==null || resp.data==null || resp.data.size()<=0){
            return ;
        }
        // Each bind swaps in a new adapter filled with resp.data instead of reusing the previous
        // one.
        adapter=new AppCategoryAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.addAll(resp.data);

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target ignores the bound data: it always carries classify id 372 and the
                // same fixed name.
                UIHelper.startActivityByURL(context,"selsarix://app.tvpi.com/app_list?classify_id=372&classify_name=全部软件");
            }
        });
    }
}
