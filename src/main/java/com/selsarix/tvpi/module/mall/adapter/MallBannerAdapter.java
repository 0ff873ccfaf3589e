/*
 * Feeds banner entries to the youth Banner widget. onCreateHolder inflates mall_banner_layout into
 * a full-size page. onBindView loads the entry's image_url into the page's icon, and a tap opens
 * MallDetailActivity for the entry's product_id.
 */
package com.selsarix.tvpi.module.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.smartmall.data.mobile.data.BannerResult;
import com.selsarix.tvpi.module.mall.MallDetailActivity;
import com.selsarix.tvpi.util.ImageUtils;
import com.selsarix.tvpilib.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class MallBannerAdapter extends BannerAdapter<BannerResult.DataBean,MallBannerAdapter.BannerViewHolder> {
    //构造方法中传入数据
    public MallBannerAdapter(Context context, List<BannerResult.DataBean> mDatas) {
        super(mDatas);
    }
    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public MallBannerAdapter.BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root leaves the view without layout params, so MATCH_PARENT is
        // set by hand to make the page fill the banner.
        View view = View.inflate(parent.getContext(), R.layout.mall_banner_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return new MallBannerAdapter.BannerViewHolder(view);

    }
    @Override
    public void onBindView(MallBannerAdapter.BannerViewHolder holder, BannerResult.DataBean data, int position, int size) {
        ImageUtils.load(holder.imageView,data.getImage_url());
        // A new listener is set on every bind and replaces the one from the page's previous entry,
        // so a tap always uses the current data.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MallDetailActivity.start(holder.imageView.getContext(),data.getProduct_id());
            }
        });
    }

    static  class BannerViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;

        /**
         * Looks up the icon once per holder so every bind reuses the reference.
         */
        public BannerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.icon);
        }
    }
}
