/*
 * Shows one recommendation row: a title above a horizontal strip of videos filled by an inner
 * RecommendVideoAdapter. Each bind either clears the row or fills the title, the video list and a
 * click handler from the model. Tapping a filled row opens HomeRecommendActivity with the model's
 * tag id and title.
 */
package com.selsarix.tvpi.module.homepager.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.smartscreen.data.movie.VideoRecommendListModel;
import com.selsarix.tvpi.module.homepager.adapter.RecommendVideoAdapter;
import com.selsarix.tvpi.module.movie.HomeRecommendActivity;
import com.selsarix.tvpi.view.decoration.CommonHorizontalItemDecoration;
import com.selsarix.tvpilib.R;

public class VideoListHolder extends RecyclerView.ViewHolder{

    private ImageView ivArrow;
    private TextView tvTitle;

    private RecyclerView rvVideoList;
    private RecommendVideoAdapter adapter;

    private Context context;

    public VideoListHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        ivArrow = itemView.findViewById(R.id.iv_arrow);
        tvTitle = itemView.findViewById(R.id.tv_title);

        rvVideoList = itemView.findViewById(R.id.rv_videolist);
        // With nested scrolling turned off, the outer list handles the scroll gestures.
        rvVideoList.setNestedScrollingEnabled(false);
        rvVideoList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvVideoList.addItemDecoration(new CommonHorizontalItemDecoration(DimensUtils.dp2Px(context, 15), DimensUtils.dp2Px(context, 10)));
        adapter = new RecommendVideoAdapter(context);
        rvVideoList.setAdapter(adapter);

    }

    public void onBind(final VideoRecommendListModel beans){
        // A null model or video list clears the title, hides the video strip and drops the click
        // target, so a recycled holder shows nothing from the previous row.
        if (beans == null || beans.video_list == null){
            tvTitle.setText("");
            rvVideoList.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
            return;
        }else{
            // The strip is made visible again because a recycled holder may have been hidden by an
            // earlier null bind. An empty but non-null list still shows the row with its title.
            rvVideoList.setVisibility(View.VISIBLE);
            tvTitle.setText(beans.title);
            adapter.setData(beans.video_list);

            // A new listener is set on each bind and captures this bind's model, so a recycled
            // holder opens the row it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag id is turned into a string with String.valueOf before it is passed
                    // along.
                    HomeRecommendActivity.start(context, String.valueOf(beans.tag_id), beans.title);
                }
            });
        }
    }
}
